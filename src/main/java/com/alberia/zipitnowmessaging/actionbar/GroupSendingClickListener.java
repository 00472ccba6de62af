/*
 * Opens the group dialog for one group in the Sending state: a tap packs the group name and the
 * status text into a Bundle and asks the host activity to show GROUP_DIALOG with it.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.os.Bundle;
import android.view.View;

class GroupSendingClickListener implements View.OnClickListener {
    final PageStatusFragment fragment;
    final String group;

    GroupSendingClickListener(PageStatusFragment page, String group) {
        this.fragment = page;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        Bundle extras=new Bundle();
        extras.putString("group", this.group);
        // The status goes into the bundle as a plain string.
        extras.putString("status", "Sending");
        fragment.getActivity().showDialog(PageStatusFragment.GROUP_DIALOG, extras);
    }
    
}
