package com.alberia.coms.events;

/**
 * Packed by onRecipients: first holds os, second holds authToken.
 */
class SessionTriple extends SessionEvent {

    String first;
    String second;
}
