package com.alberia.coms.events;

import com.alberia.db.item.PageRequest;

/**
 * Holds a PageRequest plus separate pageId and userId strings.
 */
class PageRequestMessage extends BaseEvent {

    PageRequest request;

    String pageId;
    String userId;
}
