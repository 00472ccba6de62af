/*
 * A no-op () -> Unit action whose invoke delegates to doNothing.
 */
package com.alberia.ui

private object EmptyActionAlt :() -> Unit {
    override fun invoke() = doNothing()

    fun doNothing() {}
}
