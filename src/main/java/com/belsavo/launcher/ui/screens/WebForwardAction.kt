/*
 * Navigates the WebView forward only when its history has a forward entry.
 */
package com.belsavo.launcher.ui.screens

import android.webkit.WebView

internal class WebForwardAction(private val web: WebView) : () -> Unit {
    override fun invoke() {
        if (web.canGoForward()) web.goForward()
    }
}
