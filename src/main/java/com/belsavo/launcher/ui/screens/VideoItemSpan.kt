/*
 * Adapts a span rule that needs the video item to the index-only span callback a lazy grid calls.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.belsavo.launcher.data.LocalItem

internal class VideoItemSpan(
    private val span: (LazyGridItemSpanScope, Int, LocalItem) -> GridItemSpan,
    private val videos: List<LocalItem>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(
        lazyGridItemSpanScope: LazyGridItemSpanScope,
        index: Int
    ): GridItemSpan {
        // The index is looked up in videos, so this must be the same list the grid holds; a
        // shorter list throws.
        return span(
            lazyGridItemSpanScope,
            index,
            videos[index],
        )
    }
}
