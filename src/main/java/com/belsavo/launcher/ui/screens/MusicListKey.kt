/*
 * A list key function that ignores the index and returns the item's id.
 */
package com.belsavo.launcher.ui.screens

import com.belsavo.launcher.data.LocalItem

internal object MusicListKey : (Int, LocalItem) -> Any {
    override operator fun invoke(index: Int, item: LocalItem) = item.id
}
