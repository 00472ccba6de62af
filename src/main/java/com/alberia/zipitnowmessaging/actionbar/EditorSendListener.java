/*
 * Sends the message from the keyboard's send action or from an Enter key press, returning true
 * only when it sent.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorSendListener implements TextView.OnEditorActionListener {

    final ConversationFragment fragment;

    EditorSendListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean result = false;
        // keyEvent is read only for IME_NULL, where the Enter key reports both down and up.
        // Accepting only ACTION_DOWN sends once per press.
        if (actionId == EditorInfo.IME_ACTION_SEND ||
                (actionId == EditorInfo.IME_NULL && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
            fragment.sendMessage();
            result = true;
        }

        return result;
    }
}
