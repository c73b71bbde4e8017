/*
 * Fills a lazy grid with one cell per channel in shown, keyed by index plus URL. Clicking a cell
 * sets Nav.video to a live VideoRequest that carries the whole shown list and the clicked
 * position.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.ui.res.painterResource

import com.belsavo.launcher.R
import com.belsavo.launcher.data.Channel
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.VideoRequest
import com.belsavo.launcher.ui.Cell

internal class ChannelGridContent(private val shown: List<Channel>) : (LazyGridScope) -> Unit {
    override operator fun invoke(scope: LazyGridScope) {
            // The key is the index followed by the URL with nothing between them, so index 3 with
            // URL "u" gives "3u".
            scope.items(
                count = shown.size,
                key = { i -> "${i}${shown[i].url}" },
                contentType = IptvItemContentType(shown, IptvItemsNullContentType),
            ) { i ->
                val c = shown[i]
                // A blank logo is passed as null, and the ic_iptv drawable goes in as the fallback
                // image.
                Cell(c.name, c.group,
                    url = c.logo.ifBlank { null },
                    fallback = painterResource(R.drawable.ic_iptv),
                    imageSize = 96,
                    onClick = {
                        Nav.video = VideoRequest(c.url, c.name, shown, i, live = true)
                    })
            }
    }
}
