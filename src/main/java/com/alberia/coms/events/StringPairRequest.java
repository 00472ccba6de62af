package com.alberia.coms.events;

/**
 * Two strings with no rule binding them; either may be null.
 */
class StringPairRequest extends BaseEvent {
    String first;
    String second;

}
