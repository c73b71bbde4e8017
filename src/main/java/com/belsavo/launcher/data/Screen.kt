package com.belsavo.launcher.data

/** Top-level destinations. */
enum class Screen {
    /**
     * New entries need matching handling wherever screens are switched on.
     */
    HOME, PLAYER, YOUTUBE, YOUTUBE_KIDS, IPTV, RADIO, MEDIA, EQUALIZER,
    AVSYNC,   // Bluetooth audio delay
    SEARCH, RECENTS, SETTINGS, LICENSE,
    BROWSER,
}
