/*
 * Cleanup result for a Compose DisposableEffect that owns an ExoPlayer and one listener attached
 * to it.
 */
package com.belsavo.launcher.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/** Результат DisposableEffect для ExoPlayer: removeListener+release. */
internal class ExoPlayerDisposable(
    private val exo: ExoPlayer,
    private val listener: Player.Listener,
) : DisposableEffectResult {
    override fun dispose() {
        // The listener is removed first and the player is released after; a released player cannot
        // be used again.
        exo.removeListener(listener)
        exo.release()
    }
}
