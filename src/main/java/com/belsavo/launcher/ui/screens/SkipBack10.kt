/*
 * Rewinds ten seconds through webPageJs; Math.max clamps at zero, so from 4 s the time becomes 0,
 * not -6.
 */
package com.belsavo.launcher.ui.screens

import android.webkit.WebView
import androidx.compose.runtime.MutableIntState

internal class SkipBack10(private val web: WebView, private val touches: MutableIntState) : () -> Unit {
    override fun invoke() {
        webPageJs(web, touches, "v.currentTime=Math.max(0,v.currentTime-10)")
    }
}
