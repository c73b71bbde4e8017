package com.belsavo.launcher.radio

import com.belsavo.launcher.data.Station

/**
 * Content type for indexed items over [items]: reads the element and gives no type.
 */
internal class DiscoverIndexedContentType(
    private val items: List<Station>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Throws if index is out of range, and every item gets the null type.
        items[index]
        return null
    }
}
