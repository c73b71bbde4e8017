/*
 * Dispose step for the web view's effect: clears Nav's fullscreen state, saves cookies, then ends
 * the view.
 */
package com.belsavo.launcher.ui.screens

import android.webkit.CookieManager
import android.webkit.WebView
import android.view.ViewGroup
import androidx.compose.runtime.DisposableEffectResult
import com.belsavo.launcher.data.Nav

internal class WebFullscreenDispose(private val web: WebView) : DisposableEffectResult {
    override fun dispose() {
        Nav.webFullscreen?.let { (it.parent as? ViewGroup)?.removeView(it) }; Nav.webFullscreen = null; Nav.closeWebFullscreen = null
        CookieManager.getInstance().flush()
        // stopLoading comes before destroy, since a destroyed WebView must not be called again.
        web.stopLoading(); web.destroy()
    }
}
