/*
 * Turns a list index into a Long key by passing that index and its entry to the supplied key
 * function.
 */
package com.belsavo.launcher.ui.screens

import com.belsavo.launcher.media.QueueEntry

class ItemsIndexedKey(
    private val key: (index: Int, item: QueueEntry) -> Long,
    private val items: List<QueueEntry>,
) : (Int) -> Long {
    override fun invoke(index: Int): Long {
        return key(index, items[index])
    }
}
