/*
 * Adds or removes a full-viewport fill style on the YouTube player; if Nav holds a native
 * fullscreen view, it calls Nav.back() instead and changes nothing else.
 */
package com.belsavo.launcher.ui.screens

import android.util.Log
import android.webkit.WebView
import androidx.compose.runtime.MutableIntState
import com.belsavo.launcher.data.Nav

internal class YoutubeFillToggle(private val web: WebView, private val touches: MutableIntState) : () -> Unit {
    override fun invoke() {
        if (Nav.webFullscreen != null) { Nav.back(); return }   // in native fullscreen, "fill" exits it instead
        // Only the fill path bumps the counter. The script toggles by presence: an existing
        // cm-fill style is removed and the function returns, otherwise a new one is created and
        // appended to the head, so two calls restore the page.
        touches.intValue++
        // toggle a style that pins the YouTube player containers to the full viewport
        web.evaluateJavascript(
            "(function(){var s=document.getElementById('cm-fill');if(s){s.remove();return;}s=document.createElement('style');s.id='cm-fill';\n" +
            "s.textContent='#player-container-id,.player-container,ytm-player,#player{position:fixed!important;left:0!important;top:0!important;width:100vw!important;height:100vh!important;max-height:none!important;z-index:2147483646!important;background:#000!important}" +
            "#player-container-id video,.player-container video,ytm-player video,#player video{width:100vw!important;height:100vh!important;left:0!important;top:0!important;object-fit:contain!important}" +
            "body{overflow:hidden!important}';\n" +
            "document.head.appendChild(s);})();"
        ) { Log.i("CMTEST", "youtube fill toggled") }
    }
}
