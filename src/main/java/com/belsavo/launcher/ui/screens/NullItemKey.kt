/*
 * Key function that returns null for every item, whatever the item is.
 */
package com.belsavo.launcher.ui.screens

object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
