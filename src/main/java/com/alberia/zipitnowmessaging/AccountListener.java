package com.alberia.zipitnowmessaging;

import com.alberia.coms.events.DeviceCommandHandler;
import com.alberia.coms.items.AccountSession;

class AccountListener extends DeviceCommandHandler {
    final MessageNotifier controller;
    
    AccountListener(MessageNotifier controller) {
        this.controller = controller;
    }

    @Override
    public void onEnabledChanged(AccountSession session, boolean succeeded) {
        controller.reloadPages();
        controller.refreshConversationNotifications();
    }


}
