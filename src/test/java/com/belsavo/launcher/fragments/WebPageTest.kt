/*
 * Covers the YouTube, YouTube Kids and browser screens, which wrap a WebView. Each test opens a
 * screen with extras and acts through the pills, the address field or the WebChromeClient. It then
 * reads back what the WebView was told to do through its Robolectric shadow: the last loaded URL,
 * the last evaluated script and the counts of back, forward and reload calls. Start pages are set
 * in Nav before each test, so the home checks have fixed addresses.
 */
package com.belsavo.launcher.fragments

import android.view.View
import android.webkit.WebChromeClient
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.Screen
import com.belsavo.launcher.ui.screens.go
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class WebPageTest : FragTest() {
    /**
     * A getter, so each assert sees the newest load.
     */
    private val last get() = sweb.lastLoadedUrl
    private val js get() = sweb.lastEvaluatedJavascript

    @Before fun startPages() { Nav.youtubeUrl = "https://m.youtube.com"; Nav.browserUrl = "https://www.google.com" }

    private fun youtube() = open("screen" to "YOUTUBE", "cm_keep_controls" to true)

    @Test fun youtubePagesLoadTheirStartAddress() {
        youtube(); assertEquals("https://m.youtube.com", last); sc.close()
        open("screen" to "YOUTUBE_KIDS"); assertEquals("https://www.youtubekids.com", last); sc.close()
        open("screen" to "YOUTUBE", "cm_yt" to "https://m.youtube.com/watch?v=abc"); assertEquals("https://m.youtube.com/watch?v=abc", last); sc.close()
        // The test page is handed to the WebView inline as a base64 data URL, not fetched.
        open("screen" to "YOUTUBE", "cm_yt_testpage" to true); assertTrue(last.startsWith("data:text/html;base64,"))
    }

    @Test fun youtubeSearchLoadsTheResultsPage() {
        youtube()
        iconPill(0); type("lofi müzik")
        // The query is form-encoded: spaces become + and ü becomes its UTF-8 bytes
        // percent-escaped, %C3%BC.
        assertEquals("https://m.youtube.com/results?search_query=lofi+m%C3%BCzik", last)
        sc.close(); open("screen" to "YOUTUBE_KIDS", "cm_keep_controls" to true)
        iconPill(0); type("çizgi film")
        // Kids uses its own search path and a q parameter.
        assertEquals("https://www.youtubekids.com/search?q=%C3%A7izgi+film", last)
    }

    @Test fun playPauseAndSkipsRunTheirScriptsOnTheVideo() {
        youtube()
        // Pills 1, 2 and 3 are back 10 s, play or pause, and forward 10 s, with the back skip
        // clamped at 0.
        for ((pill, code) in listOf(2 to "if(v.paused)v.play();else v.pause()", 1 to "v.currentTime=Math.max(0,v.currentTime-10)", 3 to "v.currentTime=v.currentTime+10")) {
            iconPill(pill)
            // Each script is wrapped in a function that takes the first video element and does
            // nothing when the page has none.
            assertEquals("(function(){var v=document.querySelector('video');if(v){$code}})()", js)
        }
    }

    @Test fun fillToggles() {
        youtube()
        tap("Doldur")
        // Only the prefix is checked: if cm-fill already exists the script removes it and returns,
        // which lets a second tap undo the first.
        assertTrue(js.startsWith("(function(){var s=document.getElementById('cm-fill');if(s){s.remove();return;}"))
    }

    @Test fun youtubeHomeReloadAndBack() {
        youtube()
        web.loadUrl("https://m.youtube.com/watch?v=1")
        // Home loads Nav.youtubeUrl even after the page has moved elsewhere.
        iconPill(5); assertEquals("https://m.youtube.com", last)
        iconPill(4); assertEquals(1, sweb.reloadInvocations)
        sweb.setCanGoBack(true)
        // With history to go back to, Geri steps the WebView back and the screen stays.
        compose.onNodeWithContentDescription("Geri").performClick(); settle(300)
        assertEquals(1, sweb.goBackInvocations); assertEquals(Screen.YOUTUBE, Nav.screen)
        sweb.setCanGoBack(false)
        compose.onNodeWithContentDescription("Geri").performClick(); settle(300)
        // Without history, Geri leaves for the home screen.
        assertEquals(Screen.HOME, Nav.screen)
    }

    @Test fun webFullscreenShowsOverEverything() {
        youtube()
        val v = View(act); var hidden = false
        // Acts as the page asking for fullscreen, and the callback records when the app tells the
        // page it has left it.
        sweb.webChromeClient.onShowCustomView(v, WebChromeClient.CustomViewCallback { hidden = true })
        settle(300)
        val content = act.findViewById<View>(android.R.id.content)!!
        // The custom view is attached and sized to the whole content area.
        assertTrue("shown", v.isAttachedToWindow); assertEquals(content.width to content.height, v.width to v.height)
        (act as ComponentActivity).onBackPressedDispatcher.onBackPressed(); settle(300)
        // Back ends fullscreen first: the callback ran, Nav.webFullscreen is cleared and the view
        // is detached, while the screen stays on YouTube.
        assertTrue("hidden", hidden); assertNull(Nav.webFullscreen); assertFalse("gone", v.isAttachedToWindow)
        assertEquals(Screen.YOUTUBE, Nav.screen)
    }

    @Test fun browserAddressOpensAUrlOrAGoogleSearch() {
        open("screen" to "BROWSER"); assertEquals("https://www.google.com", last)
        // Text that reads as a host and path gets https added, while text with a space becomes a
        // Google search.
        type("example.com/haber"); assertEquals("https://example.com/haber", last)
        type("hava durumu"); assertEquals("https://www.google.com/search?q=hava+durumu", last)
    }

    @Test fun browserBackForwardReloadAndHome() {
        open("screen" to "BROWSER")
        sweb.pushEntryToHistory("https://a.example"); sweb.pushEntryToHistory("https://b.example")
        iconPill(0); assertEquals(1, sweb.goBackInvocations)
        iconPill(1); assertEquals(1, sweb.goForwardInvocations)
        iconPill(2); assertEquals(1, sweb.reloadInvocations)
        // Home loads Nav.browserUrl after the page has moved away.
        web.loadUrl("https://b.example"); iconPill(3); assertEquals("https://www.google.com", last)
    }

    @Test fun browserProgressShows() {
        open("screen" to "BROWSER")
        sweb.webChromeClient.onProgressChanged(web, 40); settle(300)
        // 40 percent shows as 0.4 on a 0 to 1 bar.
        compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(0.4f, 0f..1f))).assertExists()
        sweb.webChromeClient.onProgressChanged(web, 100); settle(300)
        // At 100 the bar is gone.
        compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(1f, 0f..1f))).assertDoesNotExist()
    }

    @Test fun goTakesAnAddressOrElseSearches() {
        open("screen" to "BROWSER")
        for ((text, url) in listOf("http://yerel.example/a" to "http://yerel.example/a", "  bbc.co.uk  " to "https://bbc.co.uk",
                "trt.com.tr canlı" to "https://www.google.com/search?q=trt.com.tr+canl%C4%B1", "hava" to "https://www.google.com/search?q=hava")) {
            // As these cases show, go trims the text, keeps a given scheme, adds https to a bare
            // host and searches for anything with a space or without a dot.
            go(web, text); assertEquals(url, last)
        }
        // Blank input loads nothing, so the last URL is still the previous search.
        go(web, "   "); assertEquals("https://www.google.com/search?q=hava", last)
    }
}
