package com.alberia.zipitnowmessaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Page;

class PageChangeReceiver extends BroadcastReceiver {
    final MessageNotifier controller;
    
    PageChangeReceiver(MessageNotifier controller) {
        this.controller = controller;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every item insert, update or removal arrives here. Only Page changes trigger a reload,
        // and a missing type extra is ignored.
        Class<?> type = (Class<?>)intent.getSerializableExtra(ItemDatabase.EXTRA_TYPE);
        
        if (type == Page.class)
            controller.reloadPages();
    }

}
