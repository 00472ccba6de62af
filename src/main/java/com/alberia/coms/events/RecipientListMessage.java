package com.alberia.coms.events;

import com.alberia.db.item.PageUserRecipient;

import java.util.List;

/**
 * Recipient list without a page id, unlike PageRecipientsMessage.
 */
class RecipientListMessage extends BaseEvent {

    List<PageUserRecipient> recipients;

}
