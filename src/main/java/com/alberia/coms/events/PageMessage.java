package com.alberia.coms.events;

import com.alberia.db.item.Page;

/**
 * Carries one Page; the field stays null until assigned.
 */
class PageMessage extends BaseEvent {
    Page page;

}
