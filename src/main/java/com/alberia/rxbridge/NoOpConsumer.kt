/*
 * Singleton one-argument function that accepts any value, including null, and does nothing.
 */
package com.alberia.rxbridge

object NoOpConsumer: Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
    }
}
