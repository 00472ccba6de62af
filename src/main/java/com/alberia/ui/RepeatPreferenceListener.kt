/*
 * Opens a RepeatCountDialogFragment when the preference is clicked, with SoundsFragment as its
 * target under repeatRequest; returning true marks the click as handled.
 */
package com.alberia.ui

import android.preference.Preference
import com.alberia.zipitnowmessaging.actionbar.settings.RepeatCountDialogFragment

class RepeatPreferenceListener(private val fragment: SoundsFragment) : Preference.OnPreferenceClickListener {


  override fun onPreferenceClick(p0: Preference?): Boolean {
    val dialog = RepeatCountDialogFragment()
    dialog.setTargetFragment(fragment, SoundsFragment.repeatRequest)
    dialog.show(fragment.fragmentManager, "repeat")
    return true
  }
}
