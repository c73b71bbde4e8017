/*
 * Adds one PlayerQueueItem per queue entry, keyed by position, so duplicate entries still get
 * unique keys.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import com.belsavo.launcher.media.QueueEntry

internal fun LazyListScope.playerQueueItems(queue: List<QueueEntry>) {
    itemsIndexed(queue, key = { index, _ -> index }) { i, _ ->
        PlayerQueueItem(i, queue)
    }
}
