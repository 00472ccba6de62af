/*
 * Stores the new chat-notification flag in the fragment's settings and updates the checkbox by
 * hand.
 */
package com.alberia.ui

import android.preference.CheckBoxPreference
import android.preference.Preference

class CheckBoxChangeListener(private val fragment: SoundsFragment) : Preference.OnPreferenceChangeListener {

  override fun onPreferenceChange(preference: Preference, value: Any?): Boolean {
    fragment.settings.isNotifyInChat = value as Boolean
    (preference as CheckBoxPreference).isChecked = value as Boolean
    // Returning false stops the preference from applying and persisting the value itself, which is
    // why isChecked is set above.
    return false
  }
}
