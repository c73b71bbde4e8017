/*
 * Bumps the shared touch counter, then reloads the web view's current page.
 */
package com.belsavo.launcher.ui.screens

import android.webkit.WebView
import androidx.compose.runtime.MutableIntState

internal class ReloadAction(private val web: WebView, private val touches: MutableIntState) : () -> Unit {
    override fun invoke() {
        touches.intValue++; web.reload()
    }
}
