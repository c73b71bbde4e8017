package com.belsavo.launcher.ui.screens

import com.belsavo.launcher.media.QueueEntry

private object QueueEntryIdKey : (Int, QueueEntry) -> Long {
    /**
     * The key is position plus id, e.g. index 2 with id 40 gives 42.
     */
    override fun invoke(index: Int, item: QueueEntry): Long = index + item.id
}
