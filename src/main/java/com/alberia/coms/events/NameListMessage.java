package com.alberia.coms.events;

import java.util.List;

/**
 * List of names; it is null until assigned, not an empty list.
 */
class NameListMessage extends BaseEvent {
    List<String> names;
}
