/*
 * Scrolls a lazy list to the item just before AudioPlayer's current index, ignoring any scroll
 * failure.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.lazy.LazyListState

import com.belsavo.launcher.media.AudioPlayer

private suspend fun scrollToCurrentItem(state: LazyListState) {
    // At index 0 the target would be -1, so it is held at 0.
    runCatching { state.animateScrollToItem((AudioPlayer.index.intValue - 1).coerceAtLeast(0)) }
}
