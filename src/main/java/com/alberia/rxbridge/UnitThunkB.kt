/*
 * Adapts a zero-argument function to one taking Unit and returns that function's result.
 */
package com.alberia.rxbridge

class UnitThunkB(private val action: () -> Any?) : Function1<Unit, Any?> {
    override fun invoke(it: Unit): Any? {
        return action()
    }
}
