package com.alberia.coms.events;

/**
 * Packed by onPair with arguments swapped: first holds index, second holds pair.
 */
class SessionPairEvent extends SessionEvent {

    String first;
    String second;
}
