package com.belsavo.launcher.ui.screens

internal class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * idx must lie inside items, or the list lookup throws.
     */
    override fun invoke(idx: Int): Any {
        return key.invoke(items[idx])
    }
}
