/*
 * Default readTag parser, which trims leading and trailing whitespace from tag text.
 */
package com.alberia.coms

object StringTrimmer :(String)->String {
    operator override fun invoke(it: String): String {
        return it.trim()
    }
}
