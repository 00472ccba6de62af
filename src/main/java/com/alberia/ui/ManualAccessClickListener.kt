/*
 * Handles the dialog's positive button by showing a long toast and then opening the system
 * notification listener settings screen through the owning fragment's context.
 */
package com.alberia.ui

import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast

internal class ManualAccessClickListener(private val owner: NotificationAccessDialog) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        Toast.makeText(owner.context, "Manually enable access here", Toast.LENGTH_LONG).show()
        owner.requireContext().startActivity(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
    }
}
