package com.alberia.coms

import com.alberia.coms.account.AccountManager
import com.alberia.zipitnowmessaging.Zipit

/**
 * Reads Zipit.app() on every call, so each invocation returns the app's current accountManager.
 */
object AccountManagerProvider : () -> AccountManager {
    override fun invoke() = getAccountManager()

    private fun getAccountManager(): AccountManager {
        return Zipit.app().accountManager
    }
}
