/*
 * When invoked, mutes the given audio stream type through AudioManager; visible only inside this
 * file.
 */
package com.alberia.ui

import android.media.AudioManager

private class MuteStreamAction(private val audioManager :AudioManager, private val streamType :Int)
        :() -> Unit {

    override fun invoke() = mute()

    fun mute() = audioManager.setStreamMute(streamType, true)
}
