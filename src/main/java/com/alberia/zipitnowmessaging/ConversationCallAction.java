package com.alberia.zipitnowmessaging;

import com.alberia.coms.account.EventHub;
import com.alberia.coms.notify.callbacks.ContactListener;
import com.alberia.coms.notify.model.StringMessage;
import com.alberia.coms.request.MessageIds;
import com.alberia.util.Task;

/**
 * Task to execute a call action
 */
class ConversationCallAction implements Task {

    final SearchGlobalActivity activity;
    final StringMessage conversationItem;

    ConversationCallAction(SearchGlobalActivity activity, StringMessage item) {
        this.activity = activity;
        this.conversationItem = item;
    }

    /**
     * This has the same roaming and expired guard as the send action. When it blocks, no call is
     * requested and nothing is reported. text2 and the account's request id are passed to
     * callConversation.
     */
    @Override
    public void execute() {
        if (!conversationItem.account.isRoaming() && !conversationItem.account.isExpired()) {
            ((ContactListener) EventHub.getInstance().getHandler()).callConversation(conversationItem.account, conversationItem.text2, MessageIds.forRequest(conversationItem.account));

        }

    }

}
