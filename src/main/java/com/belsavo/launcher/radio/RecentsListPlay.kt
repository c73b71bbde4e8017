/*
 * Converts each station through MediaLibrary.station, keeping list order so the stored index still
 * matches, then passes both to AudioPlayer.play.
 */
package com.belsavo.launcher.radio

import com.belsavo.launcher.data.Station
import com.belsavo.launcher.media.AudioPlayer
import com.belsavo.launcher.media.MediaLibrary

internal class RecentsListPlay(
    private val recents: List<Station>,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        AudioPlayer.play(recents.map { MediaLibrary.station(it) }, index)
    }
}
