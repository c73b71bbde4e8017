/*
 * Lays out local videos as grid cards, one per item. Each card shows a cropped thumbnail, a
 * one-line title and the formatted duration. Tapping a card stores a video request in Nav, built
 * from the item's URI string and title. The list and the card layout are fixed when the object is
 * built, and the grid scope arrives only on invocation.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import com.belsavo.launcher.data.LocalItem
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.VideoRequest
import com.belsavo.launcher.data.formatDuration
import com.belsavo.launcher.ui.Palette
import com.belsavo.launcher.ui.clickable
import com.belsavo.launcher.ui.fs
import com.belsavo.launcher.ui.glass
import com.belsavo.launcher.ui.u

internal class VideoGridContent(
    private val videos: List<LocalItem>
) : (LazyGridScope) -> Unit {
    override fun invoke(lazyGrid: LazyGridScope) {
        // Keys are item ids, so ids must be unique within the list, because the lazy grid rejects
        // a repeated key.
        lazyGrid.itemsIndexed(items = videos, key = { _, item -> item.id }) { _, item ->
            Column(
                modifier = Modifier
                    .glass(u(18), 0.8f)
                    .clickable { Nav.video = VideoRequest(item.uri.toString(), item.title) }
                    .padding(u(10)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The item URI is given to Coil as the image model. The black background fills the
                // box until an image draws, and Crop fills the fixed 150-unit height without
                // letterboxing.
                coil.compose.AsyncImage(
                    model = item.uri,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(u(150))
                        .clip(RoundedCornerShape(u(12)))
                        .background(Color.Black),
                    contentScale = ContentScale.Crop
                )
                Spacer(Modifier.height(u(8)))
                // Titles are cut to one line with an ellipsis, so long names do not push the
                // duration line down.
                Text(
                    text = item.title,
                    color = Color.White,
                    fontSize = fs(20),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The duration comes from durationMs, and formatDuration turns that millisecond
                // value into the shown text.
                Text(
                    text = formatDuration(item.durationMs),
                    color = Palette.sub,
                    fontSize = fs(17)
                )
            }
        }
    }
}
