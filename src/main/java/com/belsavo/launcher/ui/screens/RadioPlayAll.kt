/*
 * On call, converts every station with MediaLibrary.station and plays the full list starting at
 * position i.
 */
package com.belsavo.launcher.ui.screens

import com.belsavo.launcher.data.Station
import com.belsavo.launcher.media.AudioPlayer
import com.belsavo.launcher.media.MediaLibrary

internal class RadioPlayAll(
    private val stations: List<Station>,
    private val i: Int,
) : () -> Unit {
    override fun invoke() {
        AudioPlayer.play(stations.map { s -> MediaLibrary.station(s) }, i)
    }
}
