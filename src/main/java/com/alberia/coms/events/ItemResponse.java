package com.alberia.coms.events;

import com.alberia.db.item.Message2;

/**
 * Response counterpart of ItemRequest, with the same single Message2 field.
 */
class ItemResponse extends BaseEvent {
    Message2 item;
}
