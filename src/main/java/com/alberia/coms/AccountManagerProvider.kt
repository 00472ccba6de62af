/*
 * Function object that returns the accountManager ItemCache from the Zipit singleton on each call.
 */
package com.alberia.coms

import com.alberia.coms.items.ItemCache
import com.alberia.zipitnowmessaging.Zipit

object AccountManagerProvider : () -> ItemCache {
    override fun invoke() = getAccountManager()

    private fun getAccountManager(): ItemCache {
        return Zipit.getInstance().accountManager
    }
}
