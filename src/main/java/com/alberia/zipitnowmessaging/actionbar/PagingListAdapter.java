/*
 * Builds one row per PageRequest for the paging history list. Each row shows the account color,
 * the message text, an arrow colored by state and priority, a status line and, for sent pages
 * only, the send time. PagingItemClickListener sets selectedRequest, which highlights one row on
 * tablets only. replaceItems swaps in a whole new list.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.item.PageRequest;
import com.alberia.db.item.SendStatus;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Simple display adapter to use to present the PageRequest history.
 * 
 */
class PagingListAdapter extends ArrayAdapter<PageRequest> {
	private static final int PAGING_ITEM_LAYOUT = R.layout.paging_item;
	private final LayoutInflater inflater;
	/**
	 * Formats send times as short weekday plus 12-hour clock in the US locale, e.g. "Tue 3:05 PM".
	 */
	private final SimpleDateFormat dateFormat;
	/**
	 * getView matches this by item id, not by object identity, so a fresh object for the same
	 * request still shows as selected.
	 */
	private PageRequest selectedRequest;

	/**
	 * Constructs a new PagingListAdapter using the context.  This adapter
	 * requires at least an empty list of PageRequests to start with.
	 * @param context The display context.
	 * @param requests The intial items to display.
	 */
	public PagingListAdapter(Context context, List<PageRequest> requests) {
		super(context, PAGING_ITEM_LAYOUT, requests);
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dateFormat = new SimpleDateFormat("EEE h:mm a", Locale.US);
	}
	
	void setSelectedRequest(PageRequest selectedRequest) {
		this.selectedRequest = selectedRequest;
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PageRequest pageRequest = getItem(position);
		boolean isExpired = pageRequest.isExpiringSoon();
		
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.paging_item, parent, false);
		}
		
		View accountStatus = view.findViewById(R.id.pagingItem_Color);
		try {
			// The account is looked up for every row. If it is missing, the swatch is hidden and
			// the error logged; INVISIBLE keeps the swatch's space, so the text stays aligned with
			// other rows.
			AccountSession session = Zipit.getInstance().getAccountManager().getById(pageRequest.getAccountId());
			accountStatus.setBackgroundColor(session.getColor());
			accountStatus.setVisibility(View.VISIBLE);
		} catch (ItemNotFoundException e) {
			accountStatus.setVisibility(View.INVISIBLE);
			PagingListFragment.log.error(e.getMessage(), e);
		}
		
		TextView textView = (TextView) view.findViewById(R.id.pagingItem_text);
		textView.setText(pageRequest.getText());
		
		TextView statusView = (TextView) view.findViewById(R.id.pagingItem_status);
		int recipients = pageRequest.getRecipientIds().size();
		// Counts recipients who have answered. For example, 5 recipients with 2 unresponded give
		// 3.
		int responses = recipients - pageRequest.countUnresponded();
		ImageView arrowView = (ImageView) view.findViewById(R.id.pagingItem_icon);
		
		TextView sentTime = (TextView) view.findViewById(R.id.pagingItem_sent);
		// Cleared on every bind because a recycled row may still show an older time, and only the
		// SENT case sets a new one.
		sentTime.setText("");

		// A plain arrow marks a request that is settled: details received and every recipient
		// answered, expiring soon, denied, or in error. Otherwise the priority picks the color:
		// red for MAYDAY and HIGH, yellow for MAILBOX and NORMAL.
		if ((pageRequest.isDetailsReceived() && responses == recipients) || isExpired
				|| pageRequest.getStatus() == SendStatus.DENIED 
				|| pageRequest.getStatus() == SendStatus.ERROR) {
			arrowView.setImageResource(R.drawable.ic_arrow_forward);
		} else {
			switch (pageRequest.getPriority()) {
			case MAYDAY:
			case HIGH:
				arrowView.setImageResource(R.drawable.ic_arrow_forward_red); 
				break;
			case MAILBOX:	
			case NORMAL:
				arrowView.setImageResource(R.drawable.ic_arrow_forward_yellow); 
				break;
			}
		}
		
		// SENDING shows "Sending" once details have arrived and "Awaiting Details" before. SENT
		// shows, for example, "3 of 5 Responded" when there are recipients; with none it shows the
		// workflow text, or nothing. Any status not listed here shows the error text.
		switch (pageRequest.getStatus()) {
		case DENIED:
			statusView.setText("Denied"); 
			break;
		case SENDING:
			if (pageRequest.isDetailsReceived()) {
				statusView.setText("Sending");
			} else {
				statusView.setText("Awaiting Details");
			}
			break;
		case SENT:
			if (recipients > 0) {
				statusView.setText(responses + " of " + recipients + " Responded");	
			} else if (pageRequest.getWorkflow().length() > 0) {
				statusView.setText(pageRequest.getWorkflow());
			} else {
				statusView.setText("");
			}
			sentTime.setText(dateFormat.format(pageRequest.getTimeSent()));
			break;
		default:
			statusView.setText("Error sending page"); 
			break;
		}
		
		// A row is highlighted only when a selection exists, its id matches this row and the
		// device is a tablet. Every other row has its background cleared, which removes a
		// highlight left on a recycled view.
		if (selectedRequest != null ? selectedRequest.getItemId() == pageRequest.getItemId() 
				&& Zipit.getInstance().getUiState().isTablet() : false) {
			view.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.selected_background));
		} else {
			view.setBackgroundDrawable(null);
		}
		
		return view;
	}
	
	/**
	 * Replaces the whole contents with pageRequests, keeping their order.
	 */
	public void replaceItems(List<PageRequest> pageRequests) {
		clear();
		for (PageRequest pageRequest : pageRequests) {
			add(pageRequest);
		}
		
		notifyDataSetChanged();
	}
}
