package com.alberia.ui

// Applies the primary toggle state to the account
internal class PrimaryToggleHandler(
        private val fragment: OnCallPreference
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        // Does nothing when the fragment has no account.
        fragment.account?.setOffCallPageNotify(enabled)
    }
}
