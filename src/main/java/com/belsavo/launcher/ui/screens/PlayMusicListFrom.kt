/*
 * Converts every item with MediaLibrary.local and starts AudioPlayer at the given index, so index
 * 2 begins with the third track. It then opens the player screen.
 */
package com.belsavo.launcher.ui.screens

import com.belsavo.launcher.data.LocalItem
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.Screen
import com.belsavo.launcher.media.AudioPlayer
import com.belsavo.launcher.media.MediaLibrary

internal class PlayMusicListFrom(private val items: List<LocalItem>, private val index: Int) : () -> Unit {
    override operator fun invoke() {
        AudioPlayer.play(items.map { MediaLibrary.local(it) }, index)
        Nav.go(Screen.PLAYER)
    }
}
