/*
 * Forwards any throwable passed in to the fragment's log as an error.
 */
package com.alberia.ui

class ErrorLogger(private val fragment: PDFPageFragment) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable): Unit {
        fragment.log.error(throwable)
    }
}
