package com.alberia.ui

import android.content.Context
import android.content.Intent
import com.alberia.coms.items.AccountSession
import org.apache.log4j.Logger

object PDFActivityCompanion {
    inline private val log: Logger
        get() = PDFActivity.log
    fun createIntent(context: Context, attachmentID: String, account: AccountSession?, messageID: String?): Intent {
        val intent = Intent(context, PDFActivity::class.java)
        intent.putExtra("attachmentID", attachmentID)
        // A null messageID is still put, as a null extra.
        intent.putExtra("messageID", messageID)
        // Without an account this extra is -1L; otherwise it holds the account's item id.
        intent.putExtra("account", if (account != null) account.getItemId() else -1L)

        return intent
    }
}
