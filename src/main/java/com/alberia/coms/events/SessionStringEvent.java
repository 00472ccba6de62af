package com.alberia.coms.events;

/**
 * Packed by onText; onMessage passes text on to onTextEvent.
 */
class SessionStringEvent extends SessionEvent {

    String text;
}
