package com.alberia.ui

import android.view.View

internal class FadeInRunnable(private val owner: NotificationAccessDialog, private val view: View?) : Runnable {

    // Fades the preview in and schedules itself again every four seconds
    override fun run() {
        // Each cycle resets to transparent, then fades in over 500 ms after a 1000 ms delay.
        view!!.alpha = 0f
        view.animate().setStartDelay(1000L).alpha(1f).setDuration(500L)
        // Reposts owner.fadeIn, so the loop runs until the owner's handler is cleared.
        owner.handler.postDelayed(owner.fadeIn, 4000L)
    }
}
