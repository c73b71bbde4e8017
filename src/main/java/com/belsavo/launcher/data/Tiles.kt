/*
 * Defines the fixed launcher tiles as two rows, top and bottom, joined into one list that tileById
 * searches by id. Each tile either opens an in-app Screen or names an external app by package
 * names plus a web address.
 */
package com.belsavo.launcher.data

import com.belsavo.launcher.R

val TOP_TILES = listOf(
    Tile("youtube", "YouTube", R.drawable.ic_youtube, 150, TileAction.Open(Screen.YOUTUBE)),
    Tile("netflix", "Netflix", R.drawable.ic_netflix, 140,
        TileAction.App(listOf("com.netflix.mediaclient", "com.netflix.ninja"), "https://www.netflix.com")),
    Tile("iptv", "IPTV", R.drawable.ic_iptv, 140, TileAction.Open(Screen.IPTV)),
    Tile("tvplus", "TV+", R.drawable.ic_tvplus, 140,
        TileAction.App(listOf("com.turkcell.ott", "com.turkcell.tvplus"), "https://tvplus.com.tr")),
    Tile("disney", "Disney+", R.drawable.ic_disney, 140,
        TileAction.App(listOf("com.disney.disneyplus"), "https://www.disneyplus.com")),
    Tile("spotify", "Spotify", R.drawable.ic_spotify, 135,
        TileAction.App(listOf("com.spotify.music", "com.spotify.lite"), "https://open.spotify.com")),
)

/**
 * The btdelay label contains a newline, splitting its text over two lines.
 */
val BOTTOM_TILES = listOf(
    Tile("radio", "Radyo", R.drawable.ic_radio, 130, TileAction.Open(Screen.RADIO)),
    Tile("music", "Müzik Çalar", R.drawable.ic_music, 135, TileAction.Open(Screen.PLAYER)),
    Tile("btdelay", "Bluetooth\nSes Gecikmesi", R.drawable.ic_btdelay, 115, TileAction.Open(Screen.AVSYNC)),
    Tile("equalizer", "Ekolayzır", R.drawable.ic_equalizer, 125, TileAction.Open(Screen.EQUALIZER)),
    Tile("ytkids", "YouTube Kids", R.drawable.ic_ytkids, 130, TileAction.Open(Screen.YOUTUBE_KIDS)),
    Tile("localmedia", "Yerel Medya", R.drawable.ic_localmedia, 130, TileAction.Open(Screen.MEDIA)),
    Tile("settings", "Ayarlar", R.drawable.ic_settings, 125, TileAction.Open(Screen.SETTINGS)),
)

/**
 * Top tiles come first, so list order follows the two rows.
 */
val TILES = TOP_TILES + BOTTOM_TILES

/**
 * Returns the first tile with that id, or null when none matches.
 */
fun tileById(id: String) = TILES.find { it.id == id }
