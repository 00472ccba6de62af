/*
 * Turns a choice in the push delay dialog into a delay value. It sends that value, with the
 * account id from the dialog's arguments, to the dialog's target fragment as an OK result.
 */
package com.alberia.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import com.alberia.zipitnowmessaging.actionbar.ActionBarDialogs

/**
 * Handles push delay click actions.
 */
internal class DurationClickListener(private val owner: PushDelayDialog) :
        DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, item: Int) {
        // Position 1 gives 30, 2 gives 60 and 3 gives 120; any other position, including 0, gives
        // 5.
        val duration: Long = when (item) {
            1 -> 30
            2 -> 60
            3 -> 120
            else -> 5
        }
        val intent = Intent()
        intent.putExtra(PushDelayDialog.PUSH_DELAY, duration)
        val account = owner.arguments.getLong(PushDelayDialog.ACCOUNT)
        intent.putExtra(PushDelayDialog.ACCOUNT, account)
        ActionBarDialogs.dispatchActivityResultWithData(owner.activity, owner.targetFragment,
                owner.targetRequestCode, Activity.RESULT_OK, intent)
    }
}
