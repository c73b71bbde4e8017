/*
 * Navigates the WebView back only when its history allows it.
 */
package com.belsavo.launcher.ui.screens

import android.webkit.WebView

internal class WebBackAction(private val web: WebView) : () -> Unit {
    override fun invoke() {
        if (web.canGoBack()) web.goBack()
    }
}
