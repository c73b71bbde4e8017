package com.belsavo.launcher.ui.screens

import com.belsavo.launcher.media.QueueEntry

private object QueueEntryPositionKey : (Int, QueueEntry) -> Long {
    /**
     * The key is the position: ids are strings and the same entry may be queued twice.
     */
    override fun invoke(index: Int, item: QueueEntry): Long = index.toLong()
}
