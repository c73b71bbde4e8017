/*
 * Draws one row of the player's queue inside a lazy list, looking up the entry by position and
 * comparing that position with AudioPlayer.index to decide highlighting. The playing row gets an
 * accent fill and an equalizer icon. Other rows show their 1-based number. Every row shows the
 * title and, when present, the artist, and tapping a row asks AudioPlayer to jump to its position.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Equalizer
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.belsavo.launcher.media.AudioPlayer
import com.belsavo.launcher.media.QueueEntry
import com.belsavo.launcher.ui.Palette
import com.belsavo.launcher.ui.accentFill
import com.belsavo.launcher.ui.clickable
import com.belsavo.launcher.ui.fs
import com.belsavo.launcher.ui.u

@Composable
internal fun LazyItemScope.PlayerQueueItem(i: Int, items: List<QueueEntry>) {
    // i must be a valid index of items, or this lookup throws.
    val entry = items[i]
    // The entry at the player's current index is the one playing
    val selected = i == AudioPlayer.index.intValue
    var row = Modifier.fillMaxWidth().height(84.u())
    // The fill is added before clip and padding, so it spans the row's full width, not just the
    // padded content.
    if (selected) row = row.accentFill(16.u(), Palette.accent())
    row = row
        .clip(RoundedCornerShape(16.u()))
        .clickable(remember(i) { { AudioPlayer.jumpTo(i) } })
        .padding(horizontal = 14.u())
    Row(row, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        if (selected) {
            Icon(
                imageVector = Icons.Filled.Equalizer,
                contentDescription = null,
                modifier = Modifier.size(32.u()),
                tint = Color.White
            )
        } else {
            // The number is 1-based, so i = 0 shows "1". Its 32-unit width matches the icon size,
            // so titles line up in both cases.
            Text(
                (i + 1).toString(),
                modifier = Modifier.width(32.u()),
                color = Palette.dim,
                fontSize = 22.fs(),
            )
        }
        Spacer(Modifier.width(12.u()))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = entry.title,
                color = Color.White,
                fontSize = 25.fs(),
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // A blank artist leaves the title on its own.
            if (entry.artist.isNotBlank()) {
                Text(
                    text = entry.artist,
                    color = Palette.sub,
                    fontSize = 19.fs(),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
