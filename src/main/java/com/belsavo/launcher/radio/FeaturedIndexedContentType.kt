package com.belsavo.launcher.radio

import com.belsavo.launcher.data.Station

/**
 * Content type for indexed items over [items]: reads the element and gives no type.
 */
internal class FeaturedIndexedContentType(
    private val items: List<Station>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Throws on a bad index, and returns null so all items share one type.
        items[index]
        return null
    }
}
