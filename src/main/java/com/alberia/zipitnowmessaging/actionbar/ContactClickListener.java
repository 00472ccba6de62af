/*
 * Opens one upload attachment when its view is tapped, passing the attachment's id and content
 * type to the shared Attachments instance together with the host fragment's activity.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alberia.coms.Attachments;
import com.alberia.db.item.UploadAttachment;

class ContactClickListener implements View.OnClickListener {
    final UploadAttachment item;
    final PageStatusFragment fragment;

    ContactClickListener(PageStatusFragment page, UploadAttachment item) {
        this.fragment = page;
        this.item = item;        
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity=fragment.getActivity();
        // getActivity() returns null once the fragment is detached, so a tap then does nothing.
        if (activity!=null)
            Attachments.INSTANCE.open(activity, item.getId(), item.getContentType(),null, null); 
    }

}
