package com.belsavo.launcher.ui.screens

import com.belsavo.launcher.media.QueueEntry

/**
 * This reads the same list as ItemsIndexedKey, so both fail on the same indices.
 */
class ItemsIndexedContentType(
    private val items: List<QueueEntry>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is looked up only for its bounds check; all items share one content type.
        items[index]
        return null
    }
}
