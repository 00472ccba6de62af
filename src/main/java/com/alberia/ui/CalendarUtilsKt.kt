package com.alberia.ui

import android.preference.CheckBoxPreference
import android.preference.Preference
import java.util.Calendar

public fun minutesInFuture(minutes: Int): Calendar {
    return minutesFromNow(minutes)
}

/**
 * Return the calendar set to the indicated milliseconds (returned so it can be chained).
 */
public fun Calendar.setMillis(millis: Long): Calendar {
    return applyMillis(millis)
}

public fun CheckBoxPreference.listen(listener: (Boolean) -> Unit) {
    setChangeListener(listener)
}

/**
 * Return true if this date and time is in the future, false otherwise
 */
public val Calendar.isInFuture: Boolean
    get() {
        return isAfterNow()
    }

/**
 * Return true if this date and time is in the past, false otherwise
 */
public val Calendar.isInPast: Boolean
    get() {
        return isBeforeNow()
    }

// Wraps the listener lambda in a preference change listener.
private fun CheckBoxPreference.setChangeListener(listener: (Boolean) -> Unit) {
    // The wrapper turns the listener lambda into the preference's change listener.
    this.setOnPreferenceChangeListener(PreferenceChangeWrapper(listener))
}

/**
 * Minutes past 59 roll into the next hour, because Calendar is lenient by default: 10:50 plus 15
 * gives minute 65, which is 11:05.
 */
private fun minutesFromNow(minutes: Int): Calendar {
    val calendar = Calendar.getInstance()
    calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + minutes)
    // Seconds are zeroed, but milliseconds are kept.
    calendar.set(Calendar.SECOND, 0)

    return calendar
}

/**
 * Each call compares against a new "now", so the result can change between reads.
 */
private fun Calendar.isBeforeNow(): Boolean {
    return this.before(Calendar.getInstance())
}

private fun Calendar.isAfterNow(): Boolean {
    return this.after(Calendar.getInstance())
}

private fun Calendar.applyMillis(millis: Long): Calendar {
    this.setTimeInMillis(millis)
    return this
}

/**
 * Passes each new checked state to the listener and lets the preference keep it.
 */
private class PreferenceChangeWrapper(private val listener: (Boolean) -> Unit) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        listener(newValue as Boolean)
        return true
    }
}
