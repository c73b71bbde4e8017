package com.belsavo.launcher.ui

import androidx.compose.runtime.MutableIntState
import androidx.media3.exoplayer.ExoPlayer

private class VideoPlayPause(
    private val exo: ExoPlayer,
    private val touchState: MutableIntState,
) : (() -> Unit) {
    override fun invoke() {
        // Branches on isPlaying, so a paused or buffering player gets play().
        if (exo.isPlaying) exo.pause() else exo.play()
        touchState.intValue = touchState.intValue + 1
    }
}
