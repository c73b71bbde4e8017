package com.belsavo.launcher.radio

import com.belsavo.launcher.data.Station

/**
 * Key for indexed items over [items]: applies [key] to the index and its element.
 */
internal class RecentsIndexedKey(
    private val key: (Int, Station) -> Int,
    private val items: List<Station>,
) : (Int) -> Int {
    /**
     * items[index] is read before key runs, so a bad index throws first.
     */
    override fun invoke(index: Int): Int = key(index, items[index])
}
