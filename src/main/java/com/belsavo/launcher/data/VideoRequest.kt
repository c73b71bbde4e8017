package com.belsavo.launcher.data

/** Request to play a video, optionally with a channel list to switch through. */
data class VideoRequest(
    val url: String,
    val title: String,
    val channels: List<Channel> = emptyList(),
    val index: Int = 0,
    val live: Boolean = false
)
