package com.alberia.zipitnowmessaging;

import com.alberia.util.HandlerTimerTask;

class NotificationExpiryTask extends HandlerTimerTask {
    final MessageNotifier controller;
    
    NotificationExpiryTask(MessageNotifier controller) {
        super();
        this.controller = controller;
    }
    
    /**
     * Fires at a page's expiration. The reload then drops that page from the notifications.
     */
    @Override
    public void onTimer() {
        controller.reloadPages();
    }

}
