package com.alberia.coms.events;

/**
 * Packed by onTitle; kept apart from SessionStringEvent so titles reach onTitleEvent.
 */
class SessionTextEvent extends SessionEvent {
    String text;

}
