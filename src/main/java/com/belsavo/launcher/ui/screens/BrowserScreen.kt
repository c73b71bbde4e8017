/*
 * A Compose screen that hosts a WebView with an address field and back, forward, reload and home
 * buttons. The start address comes from Nav.browserUrl; the progress and address states made here
 * are handed to rememberWebPage together with it. Each button and the field wrap the page in a
 * small action object, and go() turns typed text into a URL or a search.
 */
package com.belsavo.launcher.ui.screens

import android.webkit.WebView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView

import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.ui.Palette
import com.belsavo.launcher.ui.PillButton
import com.belsavo.launcher.ui.ScreenFrame
import com.belsavo.launcher.ui.SearchField
import com.belsavo.launcher.ui.u

import java.net.URLEncoder

/** Tarayıcı: adres çubuğu, geri/ileri/yenile/ana sayfa ve yükleme çubuğu; başlangıç Nav.browserUrl. */
@Composable
fun BrowserScreen() {
    // Read on each composition; a new value resets the address field and is passed to
    // rememberWebPage.
    val home = Nav.browserUrl
    val progress = remember { mutableIntStateOf(0) }
    // Keyed on home, so a new start URL replaces whatever was typed.
    val address = remember(home) { mutableStateOf(home) }
    val web = rememberWebPage(home, progress, address)
    ScreenFrame("Tarayıcı", actions = {
        SearchField(address.value, WebAddressChange(address), "Adres ya da arama", Modifier.width(u(640)), onSearch = WebGoAction(address, web))
        PillButton("", Icons.AutoMirrored.Filled.ArrowBack, onClick = WebBackAction(web))
        PillButton("", Icons.AutoMirrored.Filled.ArrowForward, onClick = WebForwardAction(web))
        PillButton("", Icons.Filled.Refresh, onClick = WebReloadAction(web))
        PillButton("", Icons.Filled.Home, onClick = WebHomeAction(web, home))
    }) {
        // The bar or its spacer, a gap, then the page fills the rest.
        Column(Modifier.fillMaxSize()) {
            // The bar keeps its height when hidden, so the page does not jump as loading ends.
            if (progress.intValue in 1..99) LinearProgressIndicator(WebProgressFraction(progress), Modifier.fillMaxWidth().height(u(6)),
                color = Palette.neon, trackColor = Color.White.copy(alpha = 0.1f))
            else Spacer(Modifier.height(u(6)))
            // A fixed 8-unit gap between the progress bar and the page.
            Spacer(Modifier.height(u(8)))
            // key(web) recreates the AndroidView when a different WebView arrives, instead of
            // keeping the old view.
            key(web) { AndroidView(WebViewProvider(web), Modifier.fillMaxSize().clip(RoundedCornerShape(u(18)))) }
        }
    }
}

/** Opens text as an address (https:// added when it has no scheme) or, with a space or no dot, as a Google search. */
internal fun go(web: WebView, text: String) {
    // Trimmed first, so " example.com " is still read as an address.
    val t = text.trim()
    // Blank input loads nothing.
    if (t.isEmpty()) return
    web.loadUrl(when {
        "://" in t -> t
        ' ' !in t && '.' in t -> "https://$t"
        else -> "https://www.google.com/search?q=" + URLEncoder.encode(t, "UTF-8")
    })
}
