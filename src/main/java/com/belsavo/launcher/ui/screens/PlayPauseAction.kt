/*
 * Toggles playback by passing webPageJs a script that calls play() when v.paused is true and
 * pause() otherwise.
 */
package com.belsavo.launcher.ui.screens

import android.webkit.WebView
import androidx.compose.runtime.MutableIntState

internal class PlayPauseAction(private val web: WebView, private val touches: MutableIntState) : () -> Unit {
    override fun invoke() {
        webPageJs(web, touches, "if(v.paused)v.play();else v.pause()")
    }
}
