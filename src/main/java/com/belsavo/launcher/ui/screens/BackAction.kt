/*
 * Steps back through the web view's history when it can, else calls Nav.back(); each call also
 * bumps the shared touch counter.
 */
package com.belsavo.launcher.ui.screens

import android.webkit.WebView
import androidx.compose.runtime.MutableIntState
import com.belsavo.launcher.data.Nav

internal class BackAction(private val web: WebView, private val touches: MutableIntState) : () -> Unit {
    override fun invoke() {
        touches.intValue++; if (web.canGoBack()) web.goBack() else Nav.back()   // back history first, then nav.
    }
}
