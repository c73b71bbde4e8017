/*
 * Loads the fixed home URL given at construction into the WebView.
 */
package com.belsavo.launcher.ui.screens

import android.webkit.WebView

internal class WebHomeAction(
    private val web: WebView,
    private val home: String
) : () -> Unit {
    override fun invoke() = web.loadUrl(home)
}
