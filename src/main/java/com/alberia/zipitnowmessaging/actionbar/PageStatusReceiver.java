/*
 * Routes a PageRequest from a broadcast to its status view. On tablets it goes out as the local
 * broadcast "show_page_status_from_contacts"; otherwise PageStatusActivity is started from the
 * action bar's activity. Both paths use the same "page_request" key.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alberia.db.item.PageRequest;
import com.alberia.zipitnowmessaging.Zipit;

class PageStatusReceiver extends BroadcastReceiver {
    final ContactActionBar owner;
    PageStatusReceiver(ContactActionBar owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives null, which is forwarded unchanged on either path.
        PageRequest requestItem = (PageRequest) intent.getParcelableExtra("page_request");

        if(Zipit.getInstance().getUiState().isTablet()){
            Intent broadcast = new Intent("show_page_status_from_contacts");
            broadcast.putExtra("page_request", requestItem);
            android.support.v4.content.LocalBroadcastManager.getInstance(Zipit.getInstance()).sendBroadcast(broadcast);
        }else{
            Intent activity = new Intent(owner.getActivity(), PageStatusActivity.class);
            activity.putExtra("page_request", requestItem);
            owner.getActivity().startActivity(activity);
        }
    }
}
