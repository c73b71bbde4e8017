/*
 * Maps a lazy-list index to its item's content type; an out-of-range index throws.
 */
package com.belsavo.launcher.ui.screens

internal class IptvItemContentType(val items: List<*>, val contentType: (Any?) -> Any?) : (Int) -> Any? { override fun invoke(i: Int) = contentType(items[i]) }
