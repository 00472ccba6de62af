/*
 * Shares the activity's original PDF through a chooser. A FileProvider content URI is built for
 * the file and sent as a stream. Any exception is logged and shown as a toast, for example when
 * the file lies outside the provider's configured paths.
 */
package com.alberia.ui

import android.content.Intent
import android.support.v4.content.FileProvider
import android.view.MenuItem
import android.widget.Toast

class ShareMenuItemListener(private val activity: PDFActivity) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        try {
            val uri = FileProvider.getUriForFile(activity, "com.alberia.zipitnowmessaging.fileprovider", activity.original)
            val intent = Intent(Intent.ACTION_SEND)
            // Lets the receiving app read the content URI without direct access to the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.type = "application/pdf"
            activity.startActivity(Intent.createChooser(intent, "Share PDF"))
        } catch(e: Exception) {
            PDFActivity.log.error(e.message, e)
            Toast.makeText(activity, "Unable to share PDF", Toast.LENGTH_LONG).show()
        }
        return true
    }
}
