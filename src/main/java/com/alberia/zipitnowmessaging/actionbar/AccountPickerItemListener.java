/*
 * Turns a tap in the account picker list into an account switch on the conversation fragment. The
 * tapped row's Recipient resolves its account through the fragment's account manager, and the
 * result goes to setAccount.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.View;
import android.widget.AdapterView;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.util.Recipient;

class AccountPickerItemListener implements AdapterView.OnItemClickListener {

    final ConversationFragment fragment;

    AccountPickerItemListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // position indexes the fragment's recipientAdapter, so this cast holds only while that
            // adapter holds Recipient items.
            Recipient recipient = (Recipient) fragment.recipientAdapter.getItem(position);
            AccountSession account = recipient.resolveAccount(fragment.accountManager);
            fragment.setAccount(account);
        } catch (ItemNotFoundException e) {
            // When no account resolves, setAccount is skipped and the entry colour view is hidden
            // instead.
            fragment.entryColorView.setVisibility(View.INVISIBLE);
            ConversationFragment.LOG.error("Unable to find account", e);
            ConversationFragment.LOG.error(e.getMessage(), e);
        }
    }
}
