package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.belsavo.launcher.R
import com.belsavo.launcher.data.LocalItem
import com.belsavo.launcher.data.formatDuration
import com.belsavo.launcher.media.AudioPlayer

class MusicListItemContent(
    private val items: List<LocalItem>,
    private val playlist: List<LocalItem>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val t = items[i]
        // The row is highlighted only when the player's current id is "local:" plus this track's
        // id; clicks get playlist and index i.
        TrackRow(
            t.title,
            t.artist + "  ·  " + formatDuration(t.durationMs),
            null,
            AudioPlayer.currentId.value == "local:" + t.id,
            R.drawable.ic_music,
            t.uri,
            PlayMusicListFrom(playlist, i),
        )
    }
}
