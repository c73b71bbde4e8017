/*
 * Adapts an item-based contentType function to the index-based form; index must be within items.
 */
package com.belsavo.launcher.ui.screens

class ItemTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
