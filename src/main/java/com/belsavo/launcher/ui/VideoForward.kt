/*
 * Seeks 10,000 ms past exo.currentPosition and then increments touchState, like the other video
 * controls.
 */
package com.belsavo.launcher.ui

import androidx.compose.runtime.MutableIntState
import androidx.media3.exoplayer.ExoPlayer

private class VideoForward(
    private val exo: ExoPlayer,
    private val touchState: MutableIntState,
) : (() -> Unit) {
    override fun invoke() {
        exo.seekTo(exo.currentPosition + 10_000)
        touchState.intValue = touchState.intValue + 1
    }
}
