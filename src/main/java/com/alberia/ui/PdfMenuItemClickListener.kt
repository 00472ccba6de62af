/*
 * Handles a menu tap by copying the open PDF into the external cache and asking another app to
 * view it. The copy is wrapped in deferIo and the viewer launch is chained with mapUi. Failures go
 * to ExportErrorHandler through onError.
 */
package com.alberia.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.Intent.ACTION_VIEW
import android.net.Uri
import android.view.MenuItem
import android.widget.Toast
import android.widget.Toast.LENGTH_LONG
import com.alberia.rxbridge.deferIo
import com.alberia.rxbridge.mapUi
import com.alberia.rxbridge.observeOnUi
import com.alberia.rxbridge.onError
import java.io.File
import java.io.FileInputStream

internal class PdfMenuItemClickListener(internal val activity: PDFActivity) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Copy the PDF into the external cache so that another app can open it
        val exported = deferIo {
            // original!! throws when no PDF has been loaded; the export keeps the original file
            // name.
            val fullPath = activity.externalCacheDir.absolutePath + File.separator + activity.original!!.name
            val file = File(fullPath)
            file.parentFile.mkdirs()
            // Removes any earlier export of the same name before StreamCopyAction writes the new
            // copy.
            file.delete()
            StreamCopyAction(file)(FileInputStream(activity.original))
            file
        }
        val mapped = exported.mapUi { export ->
            val intent = Intent(ACTION_VIEW)
            intent.setDataAndType(Uri.fromFile(export), "application/pdf")
            // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            try {
                activity.startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(activity, "Compatible app missing", LENGTH_LONG).show()
            }
        }
        // The click is reported as handled whatever the export's outcome.
        mapped.observeOnUi().onError(ExportErrorHandler(this))
        return true
    }
}
