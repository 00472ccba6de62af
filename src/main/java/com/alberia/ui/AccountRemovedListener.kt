package com.alberia.ui

import com.alberia.coms.account.AccountLock
import com.alberia.coms.account.AccountProxy
import com.alberia.coms.cominterface.eventlistener.handled.HandledAuthorizationListener
import com.alberia.rxbridge.Reactor
import com.alberia.util.safely
import java.lang.ref.WeakReference

internal class AccountRemovedListener(
    private val accounts: Reactor<List<AccountProxy>>,
    fragment: MessagesFilterFragment
) : HandledAuthorizationListener() {

    /**
     * Held weakly so this listener does not keep the fragment alive.
     */
    private val fragment = WeakReference(fragment)

    override fun handledAccountRemoved(account: AccountProxy) {
        remove(account)
    }

    /**
     * A locked account leaves the selection just like a removed one.
     */
    override fun handledLocked(account: AccountProxy, lock: AccountLock) {
        remove(account)
    }

    private fun remove(account: AccountProxy) {
        this.fragment.get().safely { frag ->
            val remainingAccounts = accounts.value.filter { it !== account }

            MessagesFilterFragment.setAccounts(frag, remainingAccounts)
        }
    }

}
