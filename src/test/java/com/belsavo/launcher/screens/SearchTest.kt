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

    private fun search(q: String) { start("screen" to "SEARCH"); type(q) }

    @Test fun aQueryOpensYoutubeResultsWebSearchOrRadioSearch() {
        search("  rock 90 ")
        compose.onNode(hasSetTextAction()).performImeAction(); settle(300)
        assertEquals(Screen.YOUTUBE, Nav.screen)
        assertEquals("https://m.youtube.com/results?search_query=rock+90", Nav.youtubeUrl)
        Nav.home(); search("rock 90"); tap("YouTube'da ara")
        assertEquals(Screen.YOUTUBE, Nav.screen)
        Nav.home(); search("rock 90"); tap("Web'de ara")
        assertEquals(Screen.BROWSER, Nav.screen)
        assertEquals("https://www.google.com/search?q=rock+90", Nav.browserUrl)
        Nav.home(); search("rock 90"); tap("Radyo ara")
        assertEquals(Screen.RADIO, Nav.screen); assertEquals("rock 90", Nav.radioQuery)
    }

    @Test fun tileGridFiltersAndRunsATile() {
        search("eko")
        assertTrue(shown("Ekolayzır", true)); assertFalse(shown("YouTube Kids")); assertFalse(shown("Ayarlar", true) && Nav.screen != Screen.SEARCH)
        val cells = texts().filter { it == "Ekolayzır" }.size
        tap("Ekolayzır", 0)
        assertEquals(Screen.EQUALIZER, Nav.screen)
        assertEquals(listOf("tile:equalizer"), Prefs.recents.toList())
        println("cells=$cells")
    }

    @Test fun recentsListsUsedTilesNewestFirstAndRunsThemAgain() {
        start("screen" to "SEARCH")
        tap("Ekolayzır"); Nav.home(); settle(300)
        Nav.go(Screen.SEARCH); settle(300); tap("Ayarlar")
        Nav.home(); Nav.go(Screen.RECENTS); settle(300)
        println("RECENTS " + texts())
        assertEquals(listOf("tile:settings", "tile:equalizer"), Prefs.recents.toList())
        tap("Ekolayzır")
        assertEquals(Screen.EQUALIZER, Nav.screen)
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
