/*
 * Turns a failed export into a logged error with its message and a long "Unable to export file"
 * toast over the parent's activity.
 */
package com.alberia.ui

import android.widget.Toast

internal class ExportErrorHandler(private val parent: PdfMenuItemClickListener) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        reportExportError(error)
    }

    private fun reportExportError(error: Throwable) {
        PDFActivity.log.error(error.message, error)
        Toast.makeText(parent.activity, "Unable to export file", Toast.LENGTH_LONG).show()
    }
}
