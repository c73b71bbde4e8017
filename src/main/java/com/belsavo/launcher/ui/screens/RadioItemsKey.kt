/*
 * Adapts an index-and-station key function to take only the index, looking up items[i].
 */
package com.belsavo.launcher.ui.screens

import com.belsavo.launcher.data.Station

class RadioItemsKey(
    private val key: (Int, Station) -> Any,
    private val items: List<Station>,
) : (Int) -> Any {
    override fun invoke(i: Int) = key(i, items[i])
}
