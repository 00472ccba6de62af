/*
 * Function object whose invoke hands each string to its private accept.
 */
package com.alberia.coms

object StringConsumerA : (String) -> Unit {
    override fun invoke(it: String) {
        accept(it)
    }

    private fun accept(it: String) {
    }
}
