/*
 * Watches the message field and reacts only after each edit. An empty draft with no recipients
 * hides the account colour view and queues the pending-review items in the contacts adapter.
 * Otherwise the current account, if any, is applied again through setAccount.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.alberia.coms.items.ItemQueries;

class MessageTextWatcher implements TextWatcher {

    final ConversationFragment fragment;

    MessageTextWatcher(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().trim().length() == 0 && fragment.recipients.getObjects().size() == 0) {
            fragment.entryColorView.setVisibility(View.INVISIBLE);
            fragment.contactsAdapter.enqueue(ItemQueries.getPendingReviewItems());
        } else if (fragment.currentAccount != null) {
            fragment.setAccount(fragment.currentAccount);
        }
    }

}
