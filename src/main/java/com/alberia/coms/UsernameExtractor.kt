/*
 * Keeps the text before the first hyphen and trims it, so " bob-12" gives bob.
 */
package com.alberia.coms

object UsernameExtractor : (String)-> String {
    operator override fun invoke(it: String): String {
        return it.split("-").toTypedArray()[0].trim()
    }
}
