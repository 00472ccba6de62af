/*
 * Opens a PushDelayDialog for the given account when the preference is clicked, with
 * SoundsFragment as the dialog's target under pushDelayRequest.
 */
package com.alberia.ui

import android.preference.Preference
import com.alberia.coms.items.AccountSession

class AccountRepeatListener(private val account: AccountSession,
                            private val fragment: SoundsFragment) : Preference.OnPreferenceClickListener {

  override fun onPreferenceClick(p0: Preference?): Boolean {
    val dialog = PushDelayDialog.newInstance(account)
    dialog.setTargetFragment(fragment, SoundsFragment.pushDelayRequest)
    dialog.show(fragment.fragmentManager, "repeat")
    // Returning true marks the click as handled.
    return true
  }
}
