package com.belsavo.launcher.ui.screens

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AspectRatio
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView

import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.ui.PillButton
import com.belsavo.launcher.ui.ScreenFrame
import com.belsavo.launcher.ui.SearchField
import com.belsavo.launcher.ui.u

import kotlinx.coroutines.delay
import java.net.URLEncoder

private const val YOUTUBE_KIDS_URL = "https://www.youtubekids.com"

/** YouTube (ya da Kids) web sayfası ve üstte kendiliğinden gizlenen video düğmeleri. */
@Composable
fun YoutubeScreen(kids: Boolean) {
    val home = if (kids) YOUTUBE_KIDS_URL else Nav.youtubeUrl
    val touches = remember { mutableIntStateOf(0) }
    val searching = remember { mutableStateOf(false) }
    val query = remember { mutableStateOf("") }
    var controls by remember { mutableStateOf(true) }
    val web = rememberWebPage(home)
    // Each touch shows the controls again; they hide 5 s after the last one, but never while
    // searching or when a test keeps them.
    LaunchedEffect(touches.intValue, searching.value) {
        controls = true
        if (!searching.value && !Nav.testKeepControls) { delay(5_000); controls = false }
    }
    DisposableEffect(web) {
        web.setOnTouchListener { _, e -> if (e.action == MotionEvent.ACTION_DOWN) touches.intValue++; false }
        TouchListenerDispose(web)
    }
    ScreenFrame(if (kids) "YouTube Kids" else "YouTube", onBack = BackAction(web, touches), actions = {
        if (controls) {
            if (searching.value) SearchField(query.value, QueryChangeAction(query), "Ara", Modifier.width(u(360)),
                onSearch = SearchAction(web, home, query, searching))
            PillButton("", Icons.Filled.Search, selected = searching.value, onClick = ToggleSearchAction(searching, touches))
            PillButton("", Icons.Filled.Replay10, onClick = SkipBack10(web, touches))
            PillButton("", Icons.Filled.PlayArrow, onClick = PlayPauseAction(web, touches))
            PillButton("", Icons.Filled.Forward10, onClick = SkipForward10(web, touches))
            PillButton("Doldur", Icons.Filled.AspectRatio, onClick = YoutubeFillToggle(web, touches))
            PillButton("", Icons.Filled.Refresh, onClick = ReloadAction(web, touches))
            PillButton("", Icons.Filled.Home, onClick = HomeLoadAction(web, home, touches))
        }
    }) {
        // Keyed, since AndroidView calls its factory once: a new home gives a new WebView.
        key(web) { AndroidView(WebViewProvider(web), Modifier.fillMaxSize().clip(RoundedCornerShape(u(18)))) }
    }
}

/** Runs js on the page's first video element, bound to v, and counts it as a touch. */
internal fun webPageJs(web: WebView, touches: MutableIntState, js: String) {
    touches.intValue++
    web.evaluateJavascript("(function(){var v=document.querySelector('video');if(v){$js}})()", null)
}

/** Loads the results page for the query (on YouTube Kids when that is home) and closes the field. */
internal fun webPageSearch(web: WebView, home: String, query: MutableState<String>, searching: MutableState<Boolean>) {
    val q = query.value.trim()
    if (q.isNotEmpty()) web.loadUrl(
        (if (home.startsWith(YOUTUBE_KIDS_URL)) "$YOUTUBE_KIDS_URL/search?q=" else "https://m.youtube.com/results?search_query=") +
            URLEncoder.encode(q, "UTF-8"))
    searching.value = false
}

/**
 * One WebView per home address, loading it at once. Page progress and the shown address go to
 * the given states. A video's own fullscreen view goes to Nav.webFullscreen until back.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
internal fun rememberWebPage(home: String, progress: MutableIntState? = null, address: MutableState<String>? = null): WebView {
    val ctx = LocalContext.current
    val web = remember(home) {
        WebView(ctx).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.mediaPlaybackRequiresUserGesture = false
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) { address?.value = url }
            }
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) { progress?.intValue = newProgress }
                // The root shows Nav.webFullscreen over everything; back hides it through the callback.
                override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                    Nav.webFullscreen = view; Nav.closeWebFullscreen = { callback.onCustomViewHidden() }
                }
                override fun onHideCustomView() { Nav.webFullscreen = null; Nav.closeWebFullscreen = null }
            }
            loadUrl(home)
        }
    }
    DisposableEffect(web) { WebFullscreenDispose(web) }
    return web
}
