package com.alberia.zipitnowmessaging;

import com.alberia.coms.account.EventHub;
import com.alberia.coms.notify.callbacks.ContactListener;
import com.alberia.coms.notify.model.StringMessage;
import com.alberia.coms.request.MessageIds;
import com.alberia.util.Task;

/**
 * Action to send a message
 */
class ConversationSendAction implements Task {

    final SearchGlobalActivity activity;
    final StringMessage conversationItem;

    ConversationSendAction(SearchGlobalActivity activity, StringMessage item) {
        this.activity = activity;
        this.conversationItem = item;
    }

    /**
     * The message goes out only when the account is neither roaming nor expired. Otherwise nothing
     * is sent and the caller gets no signal either way. The request id comes from
     * MessageIds.forRequest for the same account, and text2 is the value passed on.
     */
    @Override
    public void execute() {
        if (!conversationItem.account.isRoaming() && !conversationItem.account.isExpired()) {
            ((ContactListener) EventHub.getInstance().getHandler()).sendConversation(conversationItem.account, conversationItem.text2, true, MessageIds.forRequest(conversationItem.account));

        }

    }

}
