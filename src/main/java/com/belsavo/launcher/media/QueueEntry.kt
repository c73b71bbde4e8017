package com.belsavo.launcher.media

/** One entry in the playback queue. */
data class QueueEntry(val index: Int, val id: String, val title: String, val artist: String)
