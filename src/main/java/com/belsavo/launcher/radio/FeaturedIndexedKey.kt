package com.belsavo.launcher.radio

import com.belsavo.launcher.data.Station

/**
 * Key for indexed items over [items]: applies [key] to the index and its element.
 */
internal class FeaturedIndexedKey(
    private val key: (Int, Station) -> Int,
    private val items: List<Station>,
) : (Int) -> Int {
    /**
     * The element is fetched before key is called, so an out-of-range index throws there.
     */
    override fun invoke(index: Int): Int = key(index, items[index])
}
