/*
 * Drives two overlays through taps, swipes and back, checking Nav state and the texts on screen
 * after each step. The image test opens a cell of the media screen's gallery grid, pages the
 * counter from 1 to 2 and closes the overlay once by the close icon and once by back. The dialog
 * test opens tiles of apps that are not installed and leaves the dialog three ways: the store
 * button, the browser choice and back on the dialog.
 */
package com.belsavo.launcher.ui

import android.net.Uri
import android.webkit.WebView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The image overlay and the missing-app dialog. */
class OverlayTest : UiTest() {
    /**
     * The last node that can scroll to an index is the grid; a click at (40, 40) lands in its
     * first cell.
     */
    private fun grid() = compose.onAllNodes(hasScrollToIndexAction()).onLast()

    @Test fun imageOverlayPagesWithCounterAndClosesByCrossAndBack() {
        grant(); start("screen" to "MEDIA")
        tap("Galeri")
        grid().performTouchInput { click(Offset(40f, 40f)) }; settle(400)
        // The counter reads "1 / n", with n the size of Nav.image's uri list, so the overlay opens
        // at the first image.
        assertTrue(shown("1 / ${Nav.image!!.uris.size}"))
        // The swipe lands within the grid's bounds, where the overlay now lies, and pages forward
        // to the second image.
        grid().performTouchInput { swipeLeft() }; settle(800)
        assertTrue(shown("2 / ${Nav.image!!.uris.size}"))
        tapIcon("Kapat")
        // The substring match catches any "2 / " counter still drawn.
        assertNull(Nav.image); assertFalse(shown("2 / ", sub = true))
        grid().performTouchInput { click(Offset(40f, 40f)) }; settle(400)
        assertTrue(shown("1 / ${Nav.image!!.uris.size}"))
        back()
        // Back closes only the overlay: the media screen stays.
        assertNull(Nav.image); assertEquals(Screen.MEDIA, Nav.screen)
    }

    @Test fun missingAppDialogOpensStoreOrBrowserOrCloses() {
        start()
        started()
        tap("Disney+")
        assertTrue(shown("Disney+ yüklü değil"))
        tap("Play Store")
        // Robolectric records the started intent, whose data must be the market details URI of the
        // app's package.
        assertEquals(Uri.parse("market://details?id=com.disney.disneyplus"), shadowOf(app).nextStartedActivity.data)
        assertNull(Nav.missing); assertFalse(shown("Disney+ yüklü değil"))
        tap("TV+"); tap("BelsaVo Browser")
        assertNull(Nav.missing)
        assertEquals(Screen.BROWSER, Nav.screen)
        // find walks the view tree for the WebView, whose shadow keeps the last URL loaded.
        assertEquals("https://tvplus.com.tr", shadowOf(find(WebView::class.java)).lastLoadedUrl)
        tapIcon("Ana Sayfa")
        tap("Spotify")
        assertTrue(shown("Spotify yüklü değil"))
        ShadowDialog.getLatestDialog().onBackPressed(); settle(400)   // back on the dialog's own window
        assertNull(Nav.missing); assertFalse(shown("Spotify yüklü değil"))
    }
}
