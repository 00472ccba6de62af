/*
 * Sets the account's off-call chat notification flag; does nothing when account is null.
 */
package com.alberia.ui

internal class SecondaryToggleHandler(
        private val fragment: OnCallPreference
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        fragment.account?.setOffCallChatNotify(enabled)
    }
}
