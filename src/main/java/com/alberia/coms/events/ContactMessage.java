package com.alberia.coms.events;

import com.alberia.db.item.MessageItem;

/**
 * Event carrying an account and the message item that was updated.
 */
class ContactMessage extends BaseEvent {

	MessageItem message;

}
