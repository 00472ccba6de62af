package com.alberia.ui

import android.content.Intent
import android.service.notification.NotificationListenerService

/**
 * The notification listener the user permits in NotificationAccessDialog. Holding that access lets
 * the app change the interruption filter (Do Not Disturb): NotificationServiceCompanion sends the
 * filter wanted, and the service applies it once the system has connected it.
 */
class NotificationService : NotificationListenerService() {

    companion object {
        private const val EXTRA_FILTER = "interruption_filter"

        /**
         * The last interruption filter reported by the system or requested here.
         */
        @Volatile
        private var currentFilter = INTERRUPTION_FILTER_UNKNOWN

        @Volatile
        private var connected: NotificationService? = null

        fun getExtraFilter(): String = EXTRA_FILTER

        fun setFilter(filter: Int) {
            currentFilter = filter
            connected?.requestInterruptionFilter(filter)
        }

        fun getFilter(): Int = currentFilter
    }

    override fun onListenerConnected() {
        connected = this
        currentFilter = currentInterruptionFilter
    }

    override fun onListenerDisconnected() {
        connected = null
    }

    override fun onInterruptionFilterChanged(interruptionFilter: Int) {
        currentFilter = interruptionFilter
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null && intent.hasExtra(EXTRA_FILTER)) {
            setFilter(intent.getIntExtra(EXTRA_FILTER, INTERRUPTION_FILTER_ALL))
        }
        return START_NOT_STICKY
    }
}
