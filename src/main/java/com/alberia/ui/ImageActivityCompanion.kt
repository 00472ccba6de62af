package com.alberia.ui

import android.content.Context
import android.content.Intent
import com.alberia.coms.items.AccountSession
import org.apache.log4j.Logger

object ImageActivityCompanion {
    fun intent(
        context: Context,
        attachmentID: String,
        account: AccountSession?,
        messageID: String?
    ): Intent {
        val intent =
            Intent(context, ImageActivity::class.java)
        intent.putExtra("attachmentID", attachmentID)
        intent.putExtra("messageID", messageID)
        // Only the account's item id is passed, with -1 when there is no account; messageID may
        // be a null extra.
        intent.putExtra(
            "account",
            if (account != null) account.itemId else -1L
        )
        return intent
    }

    internal val LOG: Logger
        get() = ImageActivity.log
}
