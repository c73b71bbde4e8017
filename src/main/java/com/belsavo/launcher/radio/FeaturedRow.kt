/*
 * Draws the featured stations as a horizontal lazy row, padded 16dp at both ends with 12dp gaps
 * between cards.
 */
package com.belsavo.launcher.radio

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.belsavo.launcher.data.Station

internal class FeaturedRow(
    private val featured: List<Station>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // One item per station; the content type is null for every index and no key is passed,
            // so items are identified by position.
            items(
                count = featured.size,
                contentType = FeaturedIndexedContentType(featured),
            ) { index ->
                val s = featured[index]
                // The card at index 2 gets FeaturedListPlay(featured, 2), which carries the whole
                // list, not just this station.
                FeaturedCard(s, FeaturedListPlay(featured, index))
            }
        }
    }
}
