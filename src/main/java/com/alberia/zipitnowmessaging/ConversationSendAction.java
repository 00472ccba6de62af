/*
 * Runs as a Task that asks the EventHub handler, cast to ContactBookListener, to call
 * subscribeContact. It passes the item's account, its text2 value, the flag true and a request id
 * from MessageIds.forRequest, but only while that account is neither locked nor expired.
 */
package com.alberia.zipitnowmessaging;

import com.alberia.coms.account.EventHub;
import com.alberia.coms.callbacks.ContactBookListener;
import com.alberia.coms.notify.model.StringValueMessage;
import com.alberia.coms.request.MessageIds;
import com.alberia.util.Task;

/**
 * Action to send a message
 */
class ConversationSendAction implements Task {

    final SearchGlobalActivity activity;
    final StringValueMessage conversationItem;

    ConversationSendAction(SearchGlobalActivity activity, StringValueMessage item) {
        this.activity = activity;
        this.conversationItem = item;
    }

    @Override
    public void execute() {
        // Uses the same guard as the other tasks: a locked or expired account gets no request and
        // no error.
        if (!conversationItem.account.isLocked() && !conversationItem.account.isExpired()) {
            ((ContactBookListener) EventHub.getInstance().getHandler()).subscribeContact(conversationItem.account, conversationItem.text2, true, MessageIds.forRequest(conversationItem.account));

        }

    }

}
