/*
 * Forwards filter reads and writes to NotificationService's static accessors. It requests an
 * interruption filter by starting that service with an intent that carries the value under
 * EXTRA_FILTER.
 */
package com.alberia.ui

import android.content.Context
import android.content.Intent

object NotificationServiceCompanion {
    val EXTRA_FILTER: String get() = NotificationService.getExtraFilter()

    private fun setFilter(filter: Int) {
        NotificationService.setFilter(filter)
    }

    private fun getFilter(): Int {
        return NotificationService.getFilter()
    }

    fun filter(): Int {
        return getFilter()
    }

    fun requestInterruptionFilter(context: Context, filter: Int) {
        val intent = Intent(context, NotificationService::class.java)
        intent.putExtra(EXTRA_FILTER, filter)
        context.startService(intent)
    }
}
