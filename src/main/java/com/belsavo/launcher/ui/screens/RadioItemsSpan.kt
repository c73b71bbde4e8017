/*
 * Adapts a span function over grid scope, index and station into the index-only form a lazy grid
 * expects, passing items[i] as the station.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.belsavo.launcher.data.Station

class RadioItemsSpan(
    private val span: (LazyGridItemSpanScope, Int, Station) -> GridItemSpan,
    private val items: List<Station>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, i: Int) = span(scope, i, items[i])
}
