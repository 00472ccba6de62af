/*
 * Carries the Message2 from PageHandler.messageUpdated to onMessageUpdated.
 */
package com.alberia.coms.events;

import com.alberia.db.item.Message2;

class ContactMessage extends BaseEvent {

	Message2 message;

}
