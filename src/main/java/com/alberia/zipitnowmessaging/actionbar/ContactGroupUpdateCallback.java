/*
 * Applies a group-chat support result to the recipient list. Each username in the result has its
 * pending chip view recoloured, and the contacts_v3 rows for this account get the matching
 * groupChat flag. The recipients view is then invalidated so it redraws.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.View;

import com.alberia.coms.Callback;
import com.alberia.coms.Chat;
import com.alberia.coms.items.AccountSession;
import com.alberia.util.StringUtils;
import com.alberia.zipitnowmessaging.palm.R;

class ContactGroupUpdateCallback implements Callback<Chat.SupportResult> {

    final ConversationFragment fragment;
    private final long accountId;

    public ContactGroupUpdateCallback(ConversationFragment fragment, AccountSession currentAccount) {
        this.fragment = fragment;
        // Only the id is kept, so the SQL below targets the account that was current when the
        // callback was created, even if the fragment switches account later.
        this.accountId = currentAccount.getItemId();
    }

    @Override
    public void onSuccess(Chat.SupportResult result) {
        for (String username : result.getGroupChatUsernames()) {
            // remove takes the view out of pendingViews, so each username is restyled once and any
            // later result for it finds null.
            View view = (View) fragment.pendingViews.remove(username);
            if (view != null) {
                view.setBackgroundResource(R.drawable.recipient_border_blue);
            }
        }

        // Example: usernames a and b with account 7 give an IN list built by joinEscaped from a
        // and b, groupChat = 1 and accountId = 7.
        String groupChatUpdateSql = String.format("UPDATE contacts_v3 SET groupChat = %d WHERE username IN (%s) AND accountId = %d", 1, StringUtils.joinEscaped(result.getGroupChatUsernames(), ", "), accountId);
        fragment.database.execSql(groupChatUpdateSql);

        for (String username : result.getNonGroupChatUsernames()) {
            View view = (View) fragment.pendingViews.remove(username);
            if (view != null) {
                view.setBackgroundResource(R.drawable.recipient_border_black);
            }
        }
        // Same update for the other list, setting the flag to 0.
        String nonGroupChatUpdateSql = String.format("UPDATE contacts_v3 SET groupChat = %d WHERE username IN (%s) AND accountId = %d", 0, StringUtils.joinEscaped(result.getNonGroupChatUsernames(), ", "), accountId);
        fragment.database.execSql(nonGroupChatUpdateSql);

        fragment.recipients.invalidate();
    }

    @Override
    public void onFailure(@org.jetbrains.annotations.Nullable Throwable e) {
        if (e != null) {
            ConversationFragment.LOG.error(e.getMessage(), e);
        }
    }
}
