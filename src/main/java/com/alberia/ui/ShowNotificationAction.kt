/*
 * When invoked, asks NotificationService to show the notification with the stored id, using the
 * stored context.
 */
package com.alberia.ui

import android.content.Context

private class ShowNotificationAction(private val context :Context,
        private val notificationId :Int) :() -> Unit {

    override fun invoke() {
        showNotification()
    }

    fun showNotification() {
        NotificationService.showNotification(context, notificationId)
    }
}
