/*
 * Reloads the current page of the held WebView on each call.
 */
package com.belsavo.launcher.ui.screens

import android.webkit.WebView

internal class WebReloadAction(private val web: WebView) : () -> Unit {
    override fun invoke() = web.reload()
}
