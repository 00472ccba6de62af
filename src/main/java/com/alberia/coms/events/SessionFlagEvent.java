package com.alberia.coms.events;

/**
 * Packed by onFlags: enabled holds its second argument, active its third.
 */
class SessionFlagEvent extends SessionEvent {
    boolean enabled;
    boolean active;
}
