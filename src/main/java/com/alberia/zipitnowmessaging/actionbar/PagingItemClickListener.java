/*
 * Handles taps on the page request list. It records the tapped request as the fragment's
 * selection, redraws the highlight through the adapter and asks PageListController to show the
 * request.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.View;
import android.widget.AdapterView;

import com.alberia.db.item.PageRequest;
import com.alberia.zipitnowmessaging.Zipit;

class PagingItemClickListener implements AdapterView.OnItemClickListener {
	final PagingListFragment fragment;
	
	PagingItemClickListener(final PagingListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		PageRequest pageRequest = fragment.adapter.getItem(position);
		// On a phone every tap shows the request. On a tablet, a tap on the request already
		// selected (compared by item id) does nothing, so the detail already shown is not
		// requested again.
		if (!Zipit.getInstance().getUiState().isTablet() 
				|| fragment.pageRequest == null
				|| fragment.pageRequest.getItemId() != pageRequest.getItemId()) {
			fragment.pageRequest = pageRequest;
			fragment.adapter.setSelectedRequest(fragment.pageRequest);
			fragment.adapter.notifyDataSetChanged();
			
			PageListController.sendShowPageRequest(fragment.pageRequest);
		}			
	}
}
