package com.alberia.coms.events;

import com.alberia.db.item.PageUserRecipient;

import java.util.List;

/**
 * Ties a recipient list to the page named by pageId.
 */
class PageRecipientsMessage extends BaseEvent {
    String pageId;
    List<PageUserRecipient> recipients;
}
