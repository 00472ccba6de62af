/*
 * Runs every listed callback in list order; an empty list does nothing.
 */
package com.alberia.ui

internal class RunAllAction(private val callbacks :ArrayList<() -> Unit>) : () -> Unit {

    override fun invoke() {
        runAll()
    }

    fun runAll() {
        for (callback in callbacks)
            callback()
    }
}
