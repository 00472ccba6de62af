/*
 * Singleton zero-argument function that does nothing and returns Unit.
 */
package com.alberia.rxbridge

object NoOpThunk: Function0<Unit> {
    override fun invoke() {
        return Unit
    }
}
