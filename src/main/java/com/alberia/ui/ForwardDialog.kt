/*
 * Offers two destinations for forwarding a message: a priority page through SendPageActivity, or a
 * secure-text compose broadcast through MainActivity. Every message detail is read from the
 * fragment arguments on each access, so the caller must set them before the dialog is shown. If
 * ItemQueries.hasMatching returns false when the fragment attaches, the chooser is skipped: the
 * compose broadcast is sent at once and the dialog dismisses itself.
 */
package com.alberia.ui

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import com.alberia.coms.items.ItemQueries
import com.alberia.zipitnowmessaging.Zipit
import com.alberia.zipitnowmessaging.actionbar.MainActivity
import com.alberia.zipitnowmessaging.sendpage.SendPageActivity
import java.util.ArrayList

class ForwardDialog : DialogFragment() {
  private val database = Zipit.getInstance().getDatabase()
  private val accounts = Zipit.getInstance().getAccountManager()
  private val text: String?
    get() = arguments?.getString("text")
  private val attachmentId: String?
    // callers pass "" for a message without an attachment; the screens opened take null for that
    get() = arguments?.getString("attachmentId")?.ifEmpty { null }
  /**
   * Falls back to -1 when the key is absent or there are no arguments.
   */
  private val accountId: Long
    get() = arguments?.getLong("accountId", -1) ?: -1
  private val messageId: String?
    get() = arguments?.getString("messageId")
  private val contentType: String?
    get() = arguments?.getString("contentType")
  private val attachmentName: String?
    get() = arguments?.getString("attachmentName")


  override fun onAttach(activity: Activity) {
    super.onAttach(activity)

    // Open the main screen instead of the chooser when the account check fails
    if (!ItemQueries.hasMatching()) {
      launchMain()
      dismiss()
    }
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return AlertDialog.Builder(activity)
        .setTitle("Forward")
        .setItems(arrayOf<CharSequence>("New Priority Message (Page)", "New Secure Text")) { _, which ->
          when (which) {
            0 -> launchSendPage()
            1 -> launchMain()
          }
        }.create()
  }

  private fun launchSendPage() {
    SendPageActivity.sendPage(context, text, attachmentName, attachmentId, messageId, accountId,
        contentType)
  }

  private fun launchMain() {
    // accountId is passed in two argument positions of this call.
    MainActivity.sendComposeBroadcast(ArrayList(),
        accountId, text, attachmentName, attachmentId, messageId, accountId, contentType)
  }
}
