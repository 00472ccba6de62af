/*
 * Starts playback once the player is prepared; if starting throws, the error is logged and the
 * onError callback runs instead.
 */
package com.alberia.ui

import android.media.MediaPlayer

/**
 * Routes MediaPlayer's onPrepared callback.
 */
internal class StartOnPreparedListener(private val player :MediaPlayer,
        private val onError :() -> Unit) :MediaPlayer.OnPreparedListener {

    override fun onPrepared(it :MediaPlayer?) {
        try {
            // Starts the player given to the constructor, not the callback's argument.
            player.start()
        } catch (e :Exception) {
            Sounds.LOG.error(e.message, e)
            onError()
        }
    }
}
