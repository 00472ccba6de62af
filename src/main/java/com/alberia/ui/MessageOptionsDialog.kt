/*
 * Shows a two-item menu for one stored message, offering to copy its text or to forward it. The
 * message is named only by the database id that newInstance puts in the arguments. Each action
 * loads the message again from the database by that id, so the dialog holds no Message2 itself.
 * Forwarding gathers the text, attachment details and account id, then opens a second dialog.
 */
package com.alberia.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.text.ClipboardManager
import android.widget.Toast
import com.alberia.db.item.Message2
import com.alberia.zipitnowmessaging.Zipit

class MessageOptionsDialog : DialogFragment() {

    /**
     * Read once, when the fragment object is built, from the Zipit singleton.
     */
    private val database = Zipit.getInstance().database

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val options = arrayOf<CharSequence>("Copy to clipboard", "Forward")
        val builder = AlertDialog.Builder(activity)

        return builder.setTitle("Message")
            .setItems(options, DialogInterface.OnClickListener { _, which ->
                // item order matches the options array
                when (which) {
                    0 -> copyToClipboard()
                    1 -> forward()
                }
            })
            .create()
    }

    private fun getMessage(): Message2 {
        // If the arguments or the key are missing, this falls back to -1, and that value goes to
        // findById unchanged.
        val messageId = arguments?.getLong("id", -1L) ?: -1L
        return database.findById<Message2>(Message2::class.java, messageId, false)
    }

    private fun copyToClipboard() {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val message = getMessage()
        // Setting text replaces whatever was on the clipboard before.
        clipboard.text = message.text
        Toast.makeText(context, "Copied message to clipboard", Toast.LENGTH_SHORT).show()
    }

    private fun forward() {
        val message = getMessage()
        val text = message.text
        // The upload attachment is preferred over the download one. When neither exists, the
        // filename becomes an empty string.
        val filename = message.findUploadAttachment(database)?.filename
            ?: message.findDownloadAttachment(database)?.filename ?: ""
        // The same upload-then-download lookup runs again for each field, so filename, id and
        // content type all come from the same preferred attachment.
        val id = message.findUploadAttachment(database)?.id
            ?: message.findDownloadAttachment(database)?.id ?: ""
        val accountDbId = message.getAccountDbId(database)
        val messageId = message.messageId
        val contentType = message.findUploadAttachment(database)?.contentType
            ?: message.findDownloadAttachment(database)?.contentType ?: ""
        val forwardDialog = ForwardDialogCompanion.newInstance(text, filename, id, accountDbId, messageId, contentType)

        // Shown with the tag "messageForward" on this dialog's fragmentManager.
        forwardDialog.show(fragmentManager, "messageForward")
    }

    companion object {
        fun newInstance(message: Message2): MessageOptionsDialog {
            val dialog = MessageOptionsDialog()

            val data = Bundle()
            // Stores itemId under "id", which getMessage reads back when an option is picked.
            data.putLong("id", message.itemId)
            dialog.arguments = data
            return dialog
        }
    }

}
