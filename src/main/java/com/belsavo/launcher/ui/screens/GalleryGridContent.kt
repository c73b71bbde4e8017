/*
 * Fills a lazy grid with one cropped image tile per Uri, keyed by the Uri string, so the same Uri
 * listed twice would give duplicate keys. Each tile is full cell width with a width-to-height
 * ratio of 1.33, about 4:3. Tapping a tile stores an ImageRequest holding the whole list and the
 * tapped index in Nav.image.
 */
package com.belsavo.launcher.ui.screens

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import com.belsavo.launcher.data.ImageRequest
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.ui.clickable
import com.belsavo.launcher.ui.u

internal class GalleryGridContent(
    private val list: List<Uri>
) : (LazyGridScope) -> Unit {
    /**
     * The list is read at composition time, and each click captures its own index i.
     */
    override fun invoke(
        lazyGrid: LazyGridScope
    ) =
        lazyGrid.items(
            count = list.size,
            key = { i -> list[i].toString() },
            itemContent = { i ->
                AsyncImage(
                    list[i],
                    null,
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .aspectRatio(1.33f)
                            .clip(RoundedCornerShape(u(14)))
                            .background(Color.White.copy(alpha = 0.06f))
                            .clickable { Nav.image = ImageRequest(list, i) },
                    contentScale = ContentScale.Crop,
                )
            },
        )
}
