/*
 * Adapts a span function that takes a channel to the grid's index-only span callback by passing
 * along items[index] for each index.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.belsavo.launcher.data.Channel

internal class ChannelGridSpan(private val span: (LazyGridItemSpanScope, Int, Channel) -> GridItemSpan, private val items: List<Channel>) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * An index outside items throws, so the grid's count must not exceed items.size.
     */
    override operator fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, index, items[index])
}
