/*
 * Plays a shuffled copy of items, converted with MediaLibrary.local, from position 0, so the first
 * track is random. It then opens the player screen.
 */
package com.belsavo.launcher.ui.screens

import com.belsavo.launcher.data.LocalItem
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.Screen
import com.belsavo.launcher.media.AudioPlayer
import com.belsavo.launcher.media.MediaLibrary

internal class PlayShuffledMusicList(private val items: List<LocalItem>) : () -> Unit {
    override operator fun invoke() {
        AudioPlayer.play(items.shuffled().map { MediaLibrary.local(it) }, 0)
        Nav.go(Screen.PLAYER)
    }
}
