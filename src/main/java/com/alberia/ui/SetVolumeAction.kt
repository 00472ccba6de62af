/*
 * When invoked, sets a stream's volume to a fixed index; passing 0 flags asks for no volume UI or
 * sound.
 */
package com.alberia.ui

import android.media.AudioManager

internal class SetVolumeAction(private val audioManager :AudioManager,
        private val streamType :Int, private val volume :Int) :() -> Unit {

    override fun invoke() {
        setVolume()
    }

    fun setVolume() = audioManager.setStreamVolume(streamType, volume, 0)
}
