package com.belsavo.launcher.radio

import com.belsavo.launcher.data.Station

/**
 * Key for indexed items over [items]: applies [key] to the index and its element.
 */
internal class DiscoverIndexedKey(
    private val key: (Int, Station) -> Int,
    private val items: List<Station>,
) : (Int) -> Int {
    /**
     * items[index] throws on a bad index before key is applied.
     */
    override fun invoke(index: Int): Int = key(index, items[index])
}
