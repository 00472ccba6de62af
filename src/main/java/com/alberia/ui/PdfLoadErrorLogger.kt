/*
 * Error callback that writes any load failure's message and stack trace to PDFActivity's logger.
 */
package com.alberia.ui

internal object PdfLoadErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        logError(error)
    }

    fun logError(error: Throwable) {
        PDFActivity.log.error(error.message, error)
    }
}
