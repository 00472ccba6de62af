package com.alberia.events;

import com.alberia.db.item.Message2;

/**
 * Bus event: a new message was received and stored.
 */
public class ItemReference {
    public final Message2 item;

    public ItemReference(Message2 item) {
        this.item = item;
    }
}
