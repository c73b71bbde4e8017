package com.belsavo.launcher.ui

import androidx.compose.runtime.MutableIntState
import androidx.media3.exoplayer.ExoPlayer

private class VideoPlayPause(
    private val exo: ExoPlayer,
    private val touchState: MutableIntState,
) : (() -> Unit) {
    override fun invoke() {
        // Branches on playWhenReady, so a buffering player that is to play gets pause().
        if (exo.playWhenReady) exo.pause() else exo.play()
        touchState.intValue = touchState.intValue + 1
    }
}
