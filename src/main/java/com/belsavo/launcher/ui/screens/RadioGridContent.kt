/*
 * Fills a lazy grid with one cell per radio station from the list it was built with. The cell for
 * the station the audio player currently holds is highlighted.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.ui.res.painterResource
import com.belsavo.launcher.R
import com.belsavo.launcher.data.Station
import com.belsavo.launcher.media.AudioPlayer
import com.belsavo.launcher.ui.Cell

internal class RadioGridContent(
    private val stations: List<Station>
) : (LazyGridScope) -> Unit {
    override fun invoke(lazyGrid: LazyGridScope) {
        lazyGrid.items(
            count = stations.size,
            key = RadioItemsKey(RadioStationKey, stations),
            contentType = RadioItemsType(stations),
        ) { index ->
            val s = stations[index]
            // The subtitle is the text before the first comma of tags, or "Radyo" when that text
            // is blank. A blank favicon passes null, so the radio drawable shows instead.
            Cell(
                label = s.name,
                sub = s.tags.split(',').firstOrNull()?.takeIf { it.isNotBlank() } ?: "Radyo",
                url = s.favicon.takeIf { it.isNotBlank() },
                fallback = painterResource(R.drawable.ic_radio),
                highlighted = AudioPlayer.currentId.value == "radio:${s.id}",
                onClick = RadioPlayAll(stations, index),
            )
        }
    }
}
