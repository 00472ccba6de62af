package com.alberia.ui

import com.alberia.coms.account.AccountProxy

/**
 * Function type lets it be passed as an accounts callback.
 */
internal class AccountSelectionHandler(private val fragment: MessagesFilterFragment) : (List<AccountProxy>) -> Unit {

    override fun invoke(p1: List<AccountProxy>) {
        applyAccounts(p1)
    }

    fun applyAccounts(selectedAccounts: List<AccountProxy>) {
        MessagesFilterFragment.setAccounts(fragment, selectedAccounts)
    }
}
