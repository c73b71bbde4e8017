/*
 * Stateless callback that asks AudioPlayer to toggle its shuffle mode.
 */
package com.belsavo.launcher.ui.screens

import com.belsavo.launcher.media.AudioPlayer

private object ToggleShuffleAction : () -> Unit {
    override fun invoke() {
        AudioPlayer.toggleShuffle()
    }
}
