/*
 * Adds one lazy-column row per track, with keys and content types taken from the same list.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import com.belsavo.launcher.data.LocalItem

internal class MusicListItems(private val tracks: List<LocalItem>) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // The tracks serve as both the rows and the playlist.
        lazyColumn.items(
            tracks.size,
            key = MusicListKeyAt(MusicListKey, tracks),
            contentType = MusicListContentType(tracks),
            itemContent = { i -> MusicListItemContent(tracks, tracks)(this, i) },
        )
    }
}
