package com.alberia.coms.events;

import com.alberia.coms.notify.model.MessageBatch;

/**
 * Packed by onPageStatus; payload is handed on to onPageStatusEvent.
 */
class SessionListEvent extends SessionEvent {

    MessageBatch payload;
}
