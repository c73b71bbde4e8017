package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import com.belsavo.launcher.data.LocalItem

internal class MusicListItems(private val tracks: List<LocalItem>) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        val list = tracks
        // One entry per track; keys, content types and row content all index into the same list.
        lazyColumn.items(
            list.size,
            key = MusicListKeyAt(MusicListKey, list),
            contentType = MusicListContentType(list),
            itemContent = { i -> MusicListItemContent(list, tracks)(this, i) },
        )
    }
}
