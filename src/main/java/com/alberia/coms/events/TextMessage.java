package com.alberia.coms.events;

/**
 * Carries a single text field on top of BaseEvent.
 */
class TextMessage extends BaseEvent {
    String text;

}
