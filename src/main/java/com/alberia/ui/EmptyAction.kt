/*
 * A no-op () -> Unit action, visible only inside this file.
 */
package com.alberia.ui

private object EmptyAction :() -> Unit {
    override fun invoke() {}
}
