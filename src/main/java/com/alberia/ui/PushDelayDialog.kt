/*
 * Dialog fragment that offers four fixed repeat intervals, and each tap goes to a
 * DurationClickListener bound to this fragment. Create it with newInstance, which puts the
 * account's item id into the arguments.
 */
package com.alberia.ui

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import com.alberia.coms.items.AccountSession

class PushDelayDialog : DialogFragment() {
    companion object {
        val PUSH_DELAY = "pushDelay"
        val ACCOUNT = "account"

        fun newInstance(account: AccountSession): PushDelayDialog {
            val dialog = PushDelayDialog()

            val args = Bundle()
            // Stores the account's item id under ACCOUNT, not the account itself.
            args.putLong(ACCOUNT, account.itemId)
            dialog.arguments = args

            return dialog
        }
    }

    /**
     * Order matters, because an items listener receives the tapped entry's position in this array.
     */
    private val ITEMS: Array<CharSequence> = arrayOf("Every 5 Seconds",
            "Every 30 Seconds",
            "Every 60 Seconds",
            "Every 120 Seconds")

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity)
                .setTitle("Repeat")
                .setItems(ITEMS, DurationClickListener(this))
                .create()

    }

}
