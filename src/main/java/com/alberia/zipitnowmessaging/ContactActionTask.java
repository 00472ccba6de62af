/*
 * Runs as a Task that asks the EventHub handler, cast to ContactBookListener, to call
 * subscribeGroup. It passes the item's account, its text and a request id from
 * MessageIds.forRequest, and only does so when that account is neither locked nor expired.
 */
package com.alberia.zipitnowmessaging;

import com.alberia.coms.account.EventHub;
import com.alberia.coms.callbacks.ContactBookListener;
import com.alberia.coms.notify.model.IntMessage;
import com.alberia.coms.request.MessageIds;
import com.alberia.util.Task;

/**
 * Task to request a contact by its name
 */
class ContactActionTask implements Task {

    final SearchGlobalActivity activity;
    final IntMessage groupItem;

    ContactActionTask(SearchGlobalActivity activity, IntMessage item) {
        this.activity = activity;
        this.groupItem = item;

    }

    @Override
    public void execute() {
        // With a locked or expired account, execute returns without a request and without
        // reporting anything.
        if (!groupItem.account.isLocked() && !groupItem.account.isExpired()) {
            ((ContactBookListener) EventHub.getInstance().getHandler()).subscribeGroup(groupItem.account, groupItem.text, MessageIds.forRequest(groupItem.account));

        }

    }

}
