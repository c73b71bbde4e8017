package com.belsavo.launcher.ui.screens

import com.belsavo.launcher.data.LocalItem

internal class MusicListContentType(private val items: List<LocalItem>) : (Int) -> Any? {
    // Looks the item up, but rows carry no content type.
    override operator fun invoke(index: Int): Any? = items[index].let { null }
}
