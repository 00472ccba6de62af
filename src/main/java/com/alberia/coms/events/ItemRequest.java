package com.alberia.coms.events;

import com.alberia.db.item.Message2;

/**
 * Carries one Message2 item; the field is null until assigned.
 */
class ItemRequest extends BaseEvent {
    Message2 item;
}
