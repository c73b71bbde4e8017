/*
 * Bundles the web view, home address, query and searching state so that one call hands them all to
 * webPageSearch.
 */
package com.belsavo.launcher.ui.screens

import android.webkit.WebView
import androidx.compose.runtime.MutableState

internal class SearchAction(private val web: WebView, private val home: String, private val query: MutableState<String>, private val searching: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        webPageSearch(web, home, query, searching)
    }
}
