/*
 * Builds a ForwardDialog and attaches an arguments bundle holding the forwarded text, attachment
 * name and id, account id, message id and content type, each stored under a key equal to its
 * parameter name.
 */
package com.alberia.ui

import android.os.Bundle

object ForwardDialogCompanion {
    fun newInstance(
        text: String,
        attachmentName: String,
        attachmentId: String,
        accountId: Long,
        messageId: String,
        contentType: String
    ): ForwardDialog {
        var frag = ForwardDialog()
        var bundle = Bundle()
        bundle.putString("text", text)
        bundle.putString("attachmentName", attachmentName)
        bundle.putString("attachmentId", attachmentId)
        bundle.putLong("accountId", accountId)
        bundle.putString("messageId", messageId)
        bundle.putString("contentType", contentType)
        frag.setArguments(bundle)
        return frag
    }

}
