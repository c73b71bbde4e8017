/*
 * Turns a key function that takes an index and an item into one that takes only an index, by
 * reading items[index] first.
 */
package com.belsavo.launcher.ui.screens

import com.belsavo.launcher.data.LocalItem

internal class MusicListKeyAt(private val key: (Int, LocalItem) -> Any, private val items: List<LocalItem>) : (Int) -> Any {
    override operator fun invoke(index: Int) = key(index, items[index])
}
