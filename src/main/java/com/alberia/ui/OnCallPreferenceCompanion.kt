/*
 * Builds OnCallPreference fragments whose argument bundle holds the account id under
 * OnCallPreference's key, and exposes its date pattern.
 */
package com.alberia.ui

import android.os.Bundle

object OnCallPreferenceCompanion {
    fun getOnCallString(): String {
        return OnCallPreference.getDatePattern()
    }

    private fun getAccountId(): String {
        return OnCallPreference.getAccountIdKey()
    }

    fun newInstance(accountId: Long): OnCallPreference {
        val fragment = OnCallPreference()

        val args = Bundle()
        args.putLong(getAccountId(), accountId)

        fragment.setArguments(args)
        return fragment
    }
}
