package com.alberia.ui

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import org.apache.log4j.Logger

class Sounds {

    companion object {
        /**
         * Shared logger for the sound callbacks in this package.
         */
        internal val LOG = Logger.getLogger(Sounds::class.java)

        /**
         * Plays the sound once on the notification stream. With a volume (a fraction of the
         * stream's maximum, e.g. 0.9), the stream is set to it for this sound and put back to its
         * old volume when the sound ends or fails.
         */
        @JvmOverloads
        fun play(context: Context, uri: Uri, volume: Float? = null) {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val stream = AudioManager.STREAM_NOTIFICATION
            val restore = ArrayList<() -> Unit>()
            if (volume != null) {
                restore.add(SetVolumeAction(audioManager, stream, audioManager.getStreamVolume(stream)))
                SetVolumeAction(audioManager, stream, (audioManager.getStreamMaxVolume(stream) * volume).toInt())()
            }
            val done = RunAllAction(restore)

            val player = MediaPlayer()
            try {
                player.setAudioStreamType(stream)
                player.setDataSource(context, uri)
                player.setOnPreparedListener(StartOnPreparedListener(player, done))
                player.setOnCompletionListener(ReleaseOnCompletionListener(done))
                player.prepareAsync()
            } catch (e: Exception) {
                LOG.error(e.message, e)
                player.release()
                done()
            }
        }

        fun playSound(context: Context, uri: Uri) = play(context, uri)
    }
}
