/*
 * Click listener for the send button that calls the fragment's sendMessage, the same method the
 * keyboard send action uses.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.View;

class SendClickListener implements View.OnClickListener {

    final ConversationFragment fragment;

    SendClickListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.sendMessage();
    }
}
