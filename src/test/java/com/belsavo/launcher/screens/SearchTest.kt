/*
 * Search queries route to video results, web search or radio search; the tile grid filters by the
 * query and runs tiles; and recents order used tiles newest first across a reload.
 */
package com.belsavo.launcher.screens

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performImeAction
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.Prefs
import com.belsavo.launcher.data.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** Search and recents, and the player with nothing loaded (nothing plays in this class). */
class SearchTest : ScreenTest() {
    @Before fun noRecents() = Prefs.clearRecents()

    /** Back to the search screen (a fresh, empty field) and types [q]. */
    private fun search(q: String) { if (Nav.screen != Screen.SEARCH) Nav.back(); settle(300); type(q) }

    @Test fun aQueryOpensYoutubeResultsWebSearchOrRadioSearch() {
        start("screen" to "SEARCH")
        search("  rock 90 ")
        // The keyboard's action submits the query and opens the video results.
        compose.onNode(hasSetTextAction()).performImeAction(); settle(300)
        assertEquals(Screen.YOUTUBE, Nav.screen)
        // The outer spaces are dropped and the inner space becomes +, as in the expected URL.
        assertEquals("https://m.youtube.com/results?search_query=rock+90", Nav.youtubeUrl)
        // Clears the URL so that the next assertion proves the button set it again.
        Nav.youtubeUrl = ""; search("rock 90"); tap("YouTube'da ara")
        assertEquals(Screen.YOUTUBE, Nav.screen)
        assertEquals("https://m.youtube.com/results?search_query=rock+90", Nav.youtubeUrl)
        search("rock 90"); tap("Web'de ara")
        assertEquals(Screen.BROWSER, Nav.screen)
        assertEquals("https://www.google.com/search?q=rock+90", Nav.browserUrl)
        search("rock 90"); tap("Radyo ara")
        assertEquals(Screen.RADIO, Nav.screen); assertEquals("rock 90", Nav.radioQuery)
    }

    @Test fun theTileGridFiltersAndRunsATile() {
        start("screen" to "SEARCH")
        assertTrue(shown("YouTube Kids"))
        search("eko")
        assertFalse(shown("YouTube Kids")); assertFalse(shown("Yerel Medya"))
        tap("Ekolayzır")   // the cell, before the nav bar's label
        assertEquals(Screen.EQUALIZER, Nav.screen)
        assertEquals(listOf("tile:equalizer"), Prefs.recents.toList())
    }

    @Test fun recentsListsUsedTilesNewestFirstAndRunsThemAgain() {
        start("screen" to "SEARCH")
        search("eko"); tap("Ekolayzır")
        search("ayar"); tap("Ayarlar")
        Nav.go(Screen.RECENTS); settle(300)
        // Newest first: the later-used Settings tile lies left of the equalizer tile.
        assertTrue(bounds("Ayarlar").left < bounds("Ekolayzır").left)
        tap("Ekolayzır")
        assertEquals(Screen.EQUALIZER, Nav.screen)
        // Reusing a tile moves it to the front instead of adding a duplicate.
        assertEquals(listOf("tile:equalizer", "tile:settings"), Prefs.recents.toList())
        restartPrefs(); assertEquals(listOf("tile:equalizer", "tile:settings"), Prefs.recents.toList())
    }

    @Test fun recentsWithNoneSaysSo() {
        start("screen" to "RECENTS")
        assertTrue(shown("Henüz bir şey kullanılmadı."))
    }

    @Test fun playerWithNothingLoadedSaysSo() {
        start("screen" to "PLAYER")
        assertTrue(shown("Şu an çalan bir şey yok."))
    }
}
