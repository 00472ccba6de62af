/*
 * When playback completes, releases the MediaPlayer and then runs the given callback, in that
 * order.
 */
package com.alberia.ui

import android.media.MediaPlayer

/**
 * Routes MediaPlayer's onCompletion callback.
 */
internal class ReleaseOnCompletionListener(private val onComplete :() -> Unit)
        :MediaPlayer.OnCompletionListener {

    override fun onCompletion(player :MediaPlayer) {
        player.release()
        onComplete()
    }
}
