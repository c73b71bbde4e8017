/*
 * Turns a fraction into a playback position by scaling the stored duration. It seeks the player
 * there and then increments touchState.
 */
package com.belsavo.launcher.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.media3.exoplayer.ExoPlayer

private class VideoSeek(
    private val exo: ExoPlayer,
    private val durState: MutableLongState,
    private val touchState: MutableIntState,
) : ((Float) -> Unit) {
    override fun invoke(fraction: Float) {
        // For example, 0.25 of a 200,000 ms duration seeks to 50,000 ms; toLong drops any
        // fractional milliseconds.
        exo.seekTo((fraction * durState.longValue).toLong())
        touchState.intValue = touchState.intValue + 1
    }
}
