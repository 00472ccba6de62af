/*
 * Opens a date-time picker on preference click, seeded with the fragment's calendar if it is still
 * in the future, otherwise with now plus 15 minutes and seconds zeroed.
 */
package com.alberia.ui

import android.preference.Preference
import android.support.v4.app.Fragment
import com.alberia.zipitnowmessaging.actionbar.DateTimePickerDialog

internal class CalendarClickListener(val fragment: OnCallPreference) : Preference.OnPreferenceClickListener {
    public override fun onPreferenceClick(preference: Preference): Boolean {
        val dtp = DateTimePickerDialog.newInstance(if (fragment.cal.isInFuture) fragment.cal else minutesInFuture(15))

        dtp.show(fragment.getFragmentManager(), "calendar")
        dtp.setTargetFragment((fragment as Fragment), fragment.REQUEST_TIME)
        // True marks the click as handled.
        return true
    }
}
