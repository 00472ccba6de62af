package com.alberia.coms.events;

/**
 * Single boolean flag that stays false until set.
 */
class FlagMessage extends BaseEvent {
    boolean enabled;
}
