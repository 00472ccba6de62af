package com.alberia.rxbridge

/**
 * Function that rethrows the Throwable it receives.
 */
object RethrowAction: Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable) {
        throw p1
    }
}
