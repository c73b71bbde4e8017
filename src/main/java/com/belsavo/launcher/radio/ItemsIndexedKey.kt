package com.belsavo.launcher.radio

import com.belsavo.launcher.data.Station

internal class ItemsIndexedKey(private val items: List<Station>) : (Int) -> Any? {

    // Touches the item at the index, but the list supplies no key for it.
    override fun invoke(index: Int): Any? {
        // An index outside the list throws IndexOutOfBoundsException before null is returned.
        items[index]
        return null
    }
}
