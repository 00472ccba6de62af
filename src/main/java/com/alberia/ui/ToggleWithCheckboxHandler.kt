package com.alberia.ui

// Applies the secondary toggle state and unchecks the linked checkbox when turned off
internal class ToggleWithCheckboxHandler(
        private val fragment: OnCallPreference
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        // With no account the flag is skipped, but the checkbox is still cleared.
        fragment.account?.setOffCallChatNotify(enabled)
        if (!enabled) {
            fragment.chatSound.setChecked(false)
        }
    }
}
