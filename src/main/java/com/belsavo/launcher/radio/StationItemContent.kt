/*
 * Draws one lazy-list row by reading the station at the index from items and passing list with
 * that same index as the row's click handler.
 */
package com.belsavo.launcher.radio

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.belsavo.launcher.data.Station

internal class StationItemContent(
    private val items: List<Station>,
    private val list: List<Station>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws here before the row is built.
        val station = items[index]
        StationRow(station, onClick = DiscoverListPlay(list, index))
    }
}
