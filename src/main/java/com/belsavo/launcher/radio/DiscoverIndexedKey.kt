package com.belsavo.launcher.radio

import com.belsavo.launcher.data.Station

/**
 * Key for indexed items over [items]: applies [key] to the index and its element.
 */
internal class DiscoverIndexedKey(
    private val key: (Int, Station) -> Any,
    private val items: List<Station>,
) : (Int) -> Any {
    /**
     * items[index] throws on a bad index before key is applied.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
