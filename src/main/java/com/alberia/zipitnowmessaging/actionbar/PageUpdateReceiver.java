/*
 * Listens for item database broadcasts and keeps the fragment's page current. On ITEMS_UPDATED the
 * page is refreshed when the changed type is PageRequest and the ids include the shown page, or
 * for any change to recipients, recipient statuses or upload attachments. On ITEMS_REMOVED a
 * tablet returns to the page list when the shown page is among the removed ids.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Context;
import android.content.Intent;

import com.alberia.db.ItemDatabase;
import com.alberia.db.item.PageRequest;
import com.alberia.db.item.UploadAttachment;
import com.alberia.util.ListUtil;
import com.alberia.zipitnowmessaging.Zipit;

import java.util.List;

class PageUpdateReceiver extends android.content.BroadcastReceiver {
    final PageStatusFragment fragment;
  
    PageUpdateReceiver(PageStatusFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extras carry the changed item class and a long array of ids, turned into a list for
        // the contains checks.
        Class<?> type = (Class<?>) intent.getSerializableExtra(ItemDatabase.EXTRA_TYPE);
        List<Long> ids = ListUtil.toLongList(intent.getLongArrayExtra(ItemDatabase.EXTRA_IDS));
        if (intent.getAction().equals(ItemDatabase.ITEMS_UPDATED)) {
            // fragment.request must already be set, since every branch reads its item id.
            if(type==PageRequest.class && ids.contains(fragment.request.getItemId())){
                fragment.refreshStatus(fragment.request.getItemId());
            }
            else if(type==com.alberia.db.item.PageUserRecipient.class) {
                fragment.refreshStatus(fragment.request.getItemId());
            }
            else if(type==com.alberia.db.item.PageUserRecipientStatus.class) {
                fragment.refreshStatus(fragment.request.getItemId());
            }
            else if(type==UploadAttachment.class) {
                fragment.refreshStatus(fragment.request.getItemId());
            }
        }
        else if (intent.getAction().equals(
                ItemDatabase.ITEMS_REMOVED)) {
            // A removal returns to the list only on a tablet and the removed ids
            // include this page.
            if (Zipit.getInstance().getUiState().isTablet() && ids.contains(fragment.request.getItemId())) {
                PageListController.sendShowPageList();
            }
        }
    }		                                      
  }
