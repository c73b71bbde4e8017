/*
 * Maps a lazy-list index to its item's key; an out-of-range index throws.
 */
package com.belsavo.launcher.ui.screens

internal class IptvItemKey(val items: List<*>, val key: (Any?) -> Any?) : (Int) -> Any? { override fun invoke(i: Int) = key(items[i]) }
