package com.alberia.ui

// Applies the secondary toggle state and unchecks the linked checkbox when turned off
internal class ToggleWithCheckboxHandler(
        private val fragment: OnCallPreference
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        // With no account the flag is skipped, but the checkbox is still cleared.
        OnCallPreference.getAccount(fragment)?.setSecondaryFlag(enabled)
        if (!enabled) {
            OnCallPreference.getCheckBox(fragment).setChecked(false)
        }
    }
}
