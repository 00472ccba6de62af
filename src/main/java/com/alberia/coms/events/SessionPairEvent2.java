package com.alberia.coms.events;

/**
 * Packed by onPairAlt: first holds CODE, second holds contactCode.
 */
class SessionPairEvent2 extends SessionEvent {

    String first;
    String second;
}
