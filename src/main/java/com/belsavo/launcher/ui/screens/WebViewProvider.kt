/*
 * Factory that ignores the given context and always returns the same WebView instance.
 */
package com.belsavo.launcher.ui.screens

import android.content.Context
import android.webkit.WebView

internal class WebViewProvider(private val web: WebView) : (Context) -> WebView {
    override fun invoke(context: Context): WebView = web
}
