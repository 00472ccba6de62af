/*
 * Acts as a function value that writes a chosen account list into the fragment's accounts. invoke
 * and applyAccounts do the same write.
 */
package com.alberia.ui

import com.alberia.coms.items.AccountSession

internal class AccountSelectionHandler(private val fragment: MessagesFilterFragment) : (List<AccountSession>) -> Unit {

    override fun invoke(p1: List<AccountSession>) {
        applyAccounts(p1)
    }

    fun applyAccounts(selectedAccounts: List<AccountSession>) {
        fragment.accounts.value = selectedAccounts
    }
}
