/*
 * Loads the fixed home address into the web view, bumping the shared touch counter before loading.
 */
package com.belsavo.launcher.ui.screens

import android.webkit.WebView
import androidx.compose.runtime.MutableIntState

internal class HomeLoadAction(private val web: WebView, private val home: String, private val touches: MutableIntState) : () -> Unit {
    override fun invoke() {
        touches.intValue++; web.loadUrl(home)
    }
}
