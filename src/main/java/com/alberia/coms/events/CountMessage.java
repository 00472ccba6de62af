package com.alberia.coms.events;

/**
 * Single int count that stays zero when unset.
 */
class CountMessage extends BaseEvent {
    int count;
}
