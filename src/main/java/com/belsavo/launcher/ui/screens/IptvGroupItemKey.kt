/*
 * Adapts a key function over a list into an index-to-key lookup.
 */
package com.belsavo.launcher.ui.screens

internal class IptvGroupItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>

) : (Int) -> Any? {
    override operator fun invoke(idx: Int): Any {
        return key(items[idx])
    }
}
