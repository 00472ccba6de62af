/*
 * Runs as a Task that asks the EventHub handler, cast to ContactBookListener, to call
 * unsubscribeContact. It passes the item's account, its text2 value and a request id from
 * MessageIds.forRequest, and skips the call entirely when the account is locked or expired.
 */
package com.alberia.zipitnowmessaging;

import com.alberia.coms.account.EventHub;
import com.alberia.coms.callbacks.ContactBookListener;
import com.alberia.coms.notify.model.StringValueMessage;
import com.alberia.coms.request.MessageIds;
import com.alberia.util.Task;

/**
 * Task to execute a call action
 */
class ConversationCallAction implements Task {

    final SearchGlobalActivity activity;
    final StringValueMessage conversationItem;

    ConversationCallAction(SearchGlobalActivity activity, StringValueMessage item) {
        this.activity = activity;
        this.conversationItem = item;
    }

    @Override
    public void execute() {
        // If the hub's handler is not a ContactBookListener, the cast throws ClassCastException
        // before any request is made.
        if (!conversationItem.account.isLocked() && !conversationItem.account.isExpired()) {
            ((ContactBookListener) EventHub.getInstance().getHandler()).unsubscribeContact(conversationItem.account, conversationItem.text2, MessageIds.forRequest(conversationItem.account));

        }

    }

}
