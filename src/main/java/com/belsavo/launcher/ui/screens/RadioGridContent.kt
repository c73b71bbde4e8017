package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.ui.res.painterResource
import com.belsavo.launcher.R
import com.belsavo.launcher.data.Station
import com.belsavo.launcher.media.AudioPlayer
import com.belsavo.launcher.ui.Cell

/**
 * Supplies the radio station cells to a lazy grid. Each click handler gets the full station list
 * plus the cell's index.
 */
internal class RadioGridContent(
    private val stations: List<Station>
) : Function1<LazyGridScope, Unit> {
    override fun invoke(lazyGrid: LazyGridScope) {
        // Subtitle is the first comma-separated tag, or "Radyo" when it is blank. A cell shows as
        // playing only for "radio:" plus its id.
        lazyGrid.itemsIndexed(
            items = stations,
            key = RadioGridItemKey,
        ) { index, s ->
            Cell(
                title = s.name,
                subtitle = s.tags.split(',').firstOrNull()?.takeIf { it.isNotBlank() } ?: "Radyo",
                faviconUrl = s.favicon.takeIf { it.isNotBlank() },
                fallbackIcon = painterResource(R.drawable.ic_radio),
                isPlaying = AudioPlayer.currentId.value == "radio:${s.id}",
                delayOrder = 100,
                onClick = RadioStationClick(stations, index),
            )
        }
    }
}
