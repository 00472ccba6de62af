package com.alberia.coms.events;

/**
 * No fields and no BaseEvent parent; only its type carries meaning.
 */
class EmptyMessage {
}
