/*
 * Runs the lambda with the receiver only when that receiver is not null.
 */
package com.alberia.util

infix fun <T : Any> T?.safely(lambda: (T) -> Unit) {
    if (this != null) lambda(this)
}
