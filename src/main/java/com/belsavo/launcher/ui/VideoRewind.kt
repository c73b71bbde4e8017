/*
 * Seeks 10,000 ms back from exo.currentPosition and then increments touchState.
 */
package com.belsavo.launcher.ui

import androidx.compose.runtime.MutableIntState
import androidx.media3.exoplayer.ExoPlayer

private class VideoRewind(
    private val exo: ExoPlayer,
    private val touchState: MutableIntState,
) : (() -> Unit) {
    override fun invoke() {
        // coerceAtLeast keeps the target at 0 or more. For example, from 4,000 ms the player seeks
        // to 0.
        exo.seekTo((exo.currentPosition - 10_000).coerceAtLeast(0L))
        touchState.intValue = touchState.intValue + 1
    }
}
