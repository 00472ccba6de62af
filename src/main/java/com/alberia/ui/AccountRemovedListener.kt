/*
 * Handles account removal or lock changes by writing the fragment's account list without that
 * session. The fragment is held through a WeakReference, so this handler does not keep it alive.
 */
package com.alberia.ui

import com.alberia.coms.events.DeviceCommandHandler
import com.alberia.coms.items.AccountSession
import com.alberia.coms.items.LockReason
import com.alberia.rxbridge.Reactor
import com.alberia.util.safely
import java.lang.ref.WeakReference

internal class AccountRemovedListener(
    private val accounts: Reactor<List<AccountSession>>,
    fragment: MessagesFilterFragment
) : DeviceCommandHandler() {

    private val fragment = WeakReference(fragment)

    override fun onAccountRemoved(account: AccountSession) {
        remove(account)
    }

    /**
     * A lock change is handled the same as a removal. The session is dropped whatever the lock
     * reason is.
     */
    override fun onLockChanged(account: AccountSession, lock: LockReason) {
        remove(account)
    }

    private fun remove(account: AccountSession) {
        // The list is read from the constructor's accounts reactor but written to the fragment's.
        // Filtering uses identity (!==), so only that exact session instance is dropped, and an
        // equal but distinct object stays.
        this.fragment.get().safely { frag ->
            val remainingAccounts = accounts.value.filter { it !== account }

            frag.accounts.value = remainingAccounts
        }
    }

}
