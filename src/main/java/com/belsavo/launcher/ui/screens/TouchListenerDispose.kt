package com.belsavo.launcher.ui.screens

import android.webkit.WebView
import androidx.compose.runtime.DisposableEffectResult

/**
 * Only detaches the touch listener; unlike WebFullscreenDispose, leaves the WebView itself alive.
 */
internal class TouchListenerDispose(private val web: WebView) : DisposableEffectResult {
    override fun dispose() {
        web.setOnTouchListener(null)   // detach the touch listener when the web view is disposed
    }
}
