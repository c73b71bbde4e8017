/*
 * Advances v.currentTime by ten seconds through webPageJs, with no upper clamp, unlike SkipBack10,
 * which stops at zero.
 */
package com.belsavo.launcher.ui.screens

import android.webkit.WebView
import androidx.compose.runtime.MutableIntState

internal class SkipForward10(private val web: WebView, private val touches: MutableIntState) : () -> Unit {
    override fun invoke() {
        webPageJs(web, touches, "v.currentTime=v.currentTime+10")
    }
}
