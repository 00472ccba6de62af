package com.alberia.zipitnowmessaging;

import android.database.SQLException;

import com.alberia.db.item.Page;
import com.alberia.db.item.ResponseAction;
import com.alberia.util.SerialTaskQueue;
import com.alberia.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

class PageLoadTask extends SerialTaskQueue {
    final MessageNotifier controller;
    
    public PageLoadTask(MessageNotifier controller,
            TaskExecutor executor) {
        super(executor);
        this.controller = controller;
    }

    @Override
    protected Object doWork(Object arg) {
        return loadPages((Void)arg);
    }

    @Override
    protected void onResult(Object result) {
        onPagesLoaded((List<Page>)result);
    }
    
    /**
     * Keeps pages with an empty response that are not expired and need interaction. A query error
     * is logged and yields an empty list, and that cancels every page notification.
     */
    protected List<Page> loadPages(Void arg) {
        List<Page> results = new ArrayList<Page>();
        List<Page> pages = new ArrayList<Page>();
        
        try {
            pages.addAll(Zipit.getInstance().getDatabase().findAllWhereEquals(
                    Page.class, "response", ""));
        } catch (SQLException ex) {
            MessageNotifier.LOG.error("Error loading pages", ex);
        }
        
        for (Page p : pages) {
            if (!p.isExpired() && p.getEffectiveOpaque() == ResponseAction.INTERACT)
                results.add(p);
        }
        
        return results;
    }
    
    /**
     * Expiry timers are set before notifications are refreshed, both from the same list.
     */
    protected void onPagesLoaded(List<Page> pages) {
        controller.schedulePageExpiration(pages);
        controller.updatePageNotifications(pages);
    }
}
