package com.belsavo.launcher.data

/** One IPTV channel from an M3U list; id is the tvg-id. */
data class Channel(
    val name: String,
    val logo: String,
    val group: String,
    val url: String,
    val id: String,
)
