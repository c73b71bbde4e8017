/*
 * Content-type function that ignores its item and always returns null.
 */
package com.belsavo.launcher.ui.screens

internal object IptvItemsNullContentType : (Any?) -> Any? { override fun invoke(it: Any?): Any? = null }
