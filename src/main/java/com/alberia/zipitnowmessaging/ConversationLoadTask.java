package com.alberia.zipitnowmessaging;

import com.alberia.db.item.Message2;
import com.alberia.util.SerialTaskQueue;
import com.alberia.util.TaskExecutor;

import java.util.List;

class ConversationLoadTask extends SerialTaskQueue {
    final MessageNotifier controller;
    
    public ConversationLoadTask(MessageNotifier controller,
            TaskExecutor executor) {
        super(executor);
        this.controller = controller;
    }

    @Override
    protected Object doWork(Object arg) {
        return loadConversations((Void)arg);
    }

    @Override
    protected void onResult(Object result) {
    	onConversationsLoaded((List<Message2>)result);
    }
    
    /**
     * Every unread message goes through the same checks as a new message, so a reload can repost
     * notifications.
     */
    protected List<Message2> loadConversations(Void arg) {
    	return Message2.listUnread(controller.database);
    }
    
    protected void onConversationsLoaded(List<Message2> conversations) {
    	controller.notifyConversationList(conversations);
    }
}
