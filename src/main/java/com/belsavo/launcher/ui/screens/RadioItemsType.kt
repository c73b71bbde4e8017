package com.belsavo.launcher.ui.screens

import com.belsavo.launcher.data.Station

class RadioItemsType(private val items: List<Station>) : (Int) -> Any? {
    // The item is still looked up, but every station shares the null content type.
    override fun invoke(i: Int): Any? {
        // Indexing still throws for an out-of-range i.
        items[i]
        return null
    }
}
