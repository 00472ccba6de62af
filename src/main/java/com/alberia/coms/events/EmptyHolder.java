package com.alberia.coms.events;

/**
 * No fields; only its type carries meaning.
 */
class EmptyHolder {
}
