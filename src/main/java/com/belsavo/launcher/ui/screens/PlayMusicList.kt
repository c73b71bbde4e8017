/*
 * Converts every item with MediaLibrary.local and starts AudioPlayer at position 0. It then sends
 * Nav to the player screen.
 */
package com.belsavo.launcher.ui.screens

import com.belsavo.launcher.data.LocalItem
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.Screen
import com.belsavo.launcher.media.AudioPlayer
import com.belsavo.launcher.media.MediaLibrary

internal class PlayMusicList(private val items: List<LocalItem>) : () -> Unit {
    override operator fun invoke() {
        AudioPlayer.play(items.map { MediaLibrary.local(it) }, 0)
        Nav.go(Screen.PLAYER)
    }
}
