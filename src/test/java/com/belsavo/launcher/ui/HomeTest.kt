/*
 * Drives the main and car activities under Robolectric: home content, the weather header, tiles,
 * the nav bar, the back order, home intents and launch extras. homeShown is the shared check of a
 * complete home screen. The tests move through Nav state and assert on Nav, Prefs, the player and
 * License, all of which persist between steps of a test.
 */
package com.belsavo.launcher.ui

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.util.Base64
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.test.runner.lifecycle.ActivityLifecycleCallback
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.belsavo.launcher.CarActivity
import com.belsavo.launcher.data.Http
import com.belsavo.launcher.data.License
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.Prefs
import com.belsavo.launcher.data.Screen
import com.belsavo.launcher.data.TILES
import com.belsavo.launcher.media.AudioPlayer
import com.belsavo.launcher.media.AvSync
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import kotlin.math.abs

/** The root, header, home, nav bar, back, intents and the extras that handleIntent lists. */
class HomeTest : UiTest() {
    private fun homeShown() {
        // With no location set, the header names İstanbul once the weather has arrived.
        until(what = "weather") { shown("°  İstanbul", sub = true) }
        assertNotNull("wallpaper", wallpaper())
        // A label's "Bluetooth" line is not part of the matched text, so it is stripped before
        // matching.
        TILES.forEach { assertTrue(it.label, shown(it.label.replace("Bluetooth\n", ""))) }
        assertEquals(13, TILES.size)
        assertEquals(1, icons("BelsaVo"))          // header logo
        assertEquals(1, icons("Oynat/Duraklat"))   // mini player
        // Each nav item's icon appears exactly once, and the item name is the failure message.
        listOf("Ana Sayfa", "Medya", "Müzik", "Bluetooth", "Ara", "Son Kullanılanlar").forEach { assertEquals(it, 1, icons(it)) }
    }


    @Test fun mainActivityOpensOnHome() {
        grant(); start()
        homeShown()
        // The main activity runs with full effects, while the car activity below must turn Fx.low
        // on.
        assertFalse(Fx.low)
    }

    @Test fun headerShowsTheWeatherAtTheDevicesLocation() {
        grant()
        // Places the device in Erzurum, so the header must name Erzurum rather than İstanbul.
        val erzurum = Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 39.95; longitude = 41.1; time = System.currentTimeMillis() }
        // Robolectric keeps a location per context: the device is placed there for the activity's own.
        val place = ActivityLifecycleCallback { a, stage ->
            if (stage == Stage.PRE_ON_CREATE) shadowOf(a.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, erzurum)
        }
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(place)
        // The callback is removed in finally, so later activities never get this location, even if
        // start fails.
        try { start() } finally { ActivityLifecycleMonitorRegistry.getInstance().removeLifecycleCallback(place) }
        until(what = "Erzurum's weather") { shown("°  Erzurum", sub = true) }
        val text = compose.onAllNodesWithText("°  Erzurum", substring = true, useUnmergedTree = true)
            .fetchSemanticsNodes()[0].config[SemanticsProperties.Text][0].text
        // Fetches the current temperature itself through Http.get; the header's integer before °
        // may differ from it by at most 1 degree.
        val temp = JSONObject(Http.get("https://api.open-meteo.com/v1/forecast?latitude=39.9043&longitude=41.2679&current=temperature_2m"))
            .getJSONObject("current").getDouble("temperature_2m")
        assertTrue(text, abs(text.substringBefore('°').toInt() - temp) <= 1)
    }

    @Test fun carActivityOpensOnHomeWithLowEffects() {
        grant(); start(activity = CarActivity::class.java)
        homeShown()
        assertTrue(Fx.low)
    }

    @Test fun tileOpensScreenLaunchesAppOrAsksAndLandsInRecents() {
        // Registers a launchable activity for the music app's package so that its tile starts it,
        // while the video app's package stays uninstalled.
        val spotify = ComponentName("com.spotify.music", "com.spotify.music.Main")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(spotify)
            addIntentFilterForActivity(spotify, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        start(); started()
        tap("Radyo")
        assertEquals(Screen.RADIO, Nav.screen)
        tapIcon("Ana Sayfa")
        tap("Spotify")
        assertEquals(listOf("com.spotify.music"), started().map { it.component?.packageName })
        assertEquals(Screen.HOME, Nav.screen)
        tap("Netflix")
        // An app that is not installed gets a notice instead, and back dismisses it.
        assertTrue(shown("Netflix yüklü değil"))
        back()
        assertFalse(shown("Netflix yüklü değil"))
        tapIcon("Son Kullanılanlar")
        // Recents hold the three tiles newest first, the missing app included.
        assertEquals(listOf("tile:netflix", "tile:spotify", "tile:radio"), Prefs.recents.take(3))
        listOf("Netflix", "Spotify", "Radyo").forEach { assertTrue(it, shown(it)) }
    }

    @Test fun eachNavItemOpensItsScreen() {
        start("screen" to "RADIO")
        // Each nav item must open its screen, and the item is the failure message; Bluetooth leads
        // to the AV delay screen and Music to the player.
        listOf("Medya" to Screen.MEDIA, "Müzik" to Screen.PLAYER, "Ekolayzır" to Screen.EQUALIZER, "Bluetooth" to Screen.AVSYNC,
            "Ara" to Screen.SEARCH, "Son Kullanılanlar" to Screen.RECENTS, "Ana Sayfa" to Screen.HOME).forEach { (item, screen) ->
            tapIcon(item)
            assertEquals(item, screen, Nav.screen)
        }
        assertTrue(shown("Yerel Medya"))
    }

    @Test fun backClosesWebFullscreenVideoImageDialogThenHistoryThenHome() {
        grant(); start()
        tap("Netflix")
        back()
        // Back closed the not-installed notice before anything else.
        assertNull(Nav.missing)
        // From the notice, the browser option opens the built-in browser, whose WebView is used
        // next.
        tap("Netflix"); tap("BelsaVo Browser")
        var hidden = false
        val full = View(app)
        // Simulates the page entering fullscreen through the WebView's chrome client; the callback
        // records when the app ends it.
        shadowOf(find(WebView::class.java)).webChromeClient.onShowCustomView(full,
            WebChromeClient.CustomViewCallback { hidden = true })
        settle(300)
        assertTrue(full.isAttachedToWindow)
        // Back first leaves fullscreen: the custom view is detached, its callback runs, and the
        // browser stays.
        back()
        assertTrue(hidden); assertFalse(full.isAttachedToWindow); assertEquals(Screen.BROWSER, Nav.screen)
        tapIcon("Medya"); tap("Videolar"); tap("sync_test")
        assertNotNull(Nav.video)
        back()
        assertNull(Nav.video); assertEquals(Screen.MEDIA, Nav.screen)
        tap("Galeri")
        // Clicks near the top left of the last lazily scrolled grid, which opens the image viewer.
        compose.onAllNodes(hasScrollToIndexAction()).onLast().performTouchInput { click(Offset(40f, 40f)) }
        settle(400)
        assertTrue(shown("1 / ${Nav.image!!.uris.size}"))
        back()
        assertNull(Nav.image); assertEquals(Screen.MEDIA, Nav.screen)
        // With the overlays gone, back walks the screen history to the browser, then to home.
        back()
        assertEquals(Screen.BROWSER, Nav.screen)
        back()
        assertEquals(Screen.HOME, Nav.screen)
    }

    @Test fun homeIntentReturnsHomeAndClosesOverlays() {
        grant(); start("screen" to "MEDIA")
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        tap("Videolar"); tap("sync_test")
        assertNotNull(Nav.video)
        // A HOME intent to the running activity must close the video overlay and go home.
        newIntent(home)
        assertNull(Nav.video); assertEquals(Screen.HOME, Nav.screen); assertTrue(shown("Yerel Medya"))
        tap("Yerel Medya"); tap("Galeri")
        compose.onAllNodes(hasScrollToIndexAction()).onLast().performTouchInput { click(Offset(40f, 40f)) }
        settle(400)
        assertNotNull(Nav.image)
        newIntent(home)
        assertNull(Nav.image); assertEquals(Screen.HOME, Nav.screen)
        assertFalse(shown("1 / ", sub = true))
    }

    @Test fun themeExtraAndThemeCardChangeColoursAndWallpaper() {
        start()
        // The default theme's wallpaper, which is compared below to show that each theme change
        // alters it.
        val neon = wallpaper()
        newIntent(Intent().putExtra("cm_theme", "gold"))
        assertEquals("gold", Palette.t.id)
        val gold = wallpaper()
        assertNotEquals(neon, gold)
        tap("Ayarlar")
        // Swipes up at most four times until the theme card is visible.
        repeat(4) { if (!shown("Spor Kırmızı")) { compose.onAllNodes(hasScrollToIndexAction())[0].performTouchInput { swipeUp() }; settle(500) } }
        tap("Spor Kırmızı")
        assertEquals("sport", Palette.t.id)
        assertNotEquals(gold, wallpaper())
        newIntent(Intent().putExtra("cm_theme", "nope"))
        assertEquals("neon", Palette.t.id)   // an unknown id falls back to the first theme
    }

    @Test fun screenExtraOpensEachScreen() {
        start("screen" to "IPTV")
        assertEquals(Screen.IPTV, Nav.screen)
        val titles = listOf("Yerel Medya", "Şimdi Çalıyor", "YouTube", "YouTube Kids", "IPTV", "Radyo", "Medya", "Ekolayzır",
            "Bluetooth Ses Gecikmesi", "Ara", "Son Kullanılanlar", "Ayarlar", "Lisans", "Tarayıcı")
        // zip pairs titles with Screen.entries by position, so the list must follow the enum's
        // order, and any screen beyond the list's end goes unchecked.
        Screen.entries.zip(titles).forEach { (screen, title) ->
            newIntent(Intent().putExtra("screen", screen.name))
            assertEquals(screen, Nav.screen)
            assertTrue(title, shown(title))
        }
        // The loop ends on BROWSER, and an unknown name must leave Nav there.
        newIntent(Intent().putExtra("screen", "NOPE"))
        assertEquals(Screen.BROWSER, Nav.screen)
    }

    @Test fun extrasSetYoutubeVisualizerEqualizerAvOffsetAndKey() {
        val url = "https://m.youtube.com/watch?v=abc"
        // One launch sets several extras at once: the video URL and screen, visualizer style 2,
        // the demo EQ curve and a manual delay of 120 ms.
        start("cm_yt" to url, "screen" to "YOUTUBE", "cm_viz" to 2, "cm_eq" to true, "cm_av_ms" to 120)
        assertEquals(url, shadowOf(find(WebView::class.java)).lastLoadedUrl)
        assertEquals(2, Prefs.vizStyle.intValue)
        assertTrue(Prefs.eqEnabled.value)
        // The demo curve gives the first band 600, the last band 400 and bass 500.
        assertEquals(600, Prefs.eqBands.first()); assertEquals(400, Prefs.eqBands.last()); assertEquals(500, Prefs.bassBoost.intValue)
        assertFalse(Prefs.avAuto.value); assertEquals(120, AvSync.effectiveMs.value)
        // A second intent to the running activity loads a test page and submits a key.
        newIntent(Intent().putExtra("cm_yt_testpage", true).putExtra("cm_key", "ABCD-EFGH-JKLM-NPQR"))
        val page = Nav.youtubeUrl
        // The test page is a base64 data URL, and flag 0 is Base64.DEFAULT; the decoded HTML must
        // contain captureStream.
        assertTrue(page, String(Base64.decode(page.removePrefix("data:text/html;base64,"), 0)).contains("captureStream"))
        assertEquals(page, shadowOf(find(WebView::class.java)).lastLoadedUrl)
        // The key goes to the licence server in the background, so the test waits for the refusal
        // in the log.
        until(what = "key refused") { logs().any { it.startsWith("license activate ok=false") } }
        assertFalse(License.activated.value)
    }

    @Test fun autoplayPlaysLocalSongsOrRadio() {
        grant(); start("autoplay" to "local")
        until(what = "local songs") { AudioPlayer.playing.value }
        assertEquals(Screen.PLAYER, Nav.screen)
        assertFalse(AudioPlayer.isLive.value)
        // Goes home first, so that the radio autoplay must navigate to the player itself.
        Nav.home()
        newIntent(Intent().putExtra("autoplay", "radio"))
        until(what = "radio") { AudioPlayer.playing.value && AudioPlayer.isLive.value }
        assertEquals(Screen.PLAYER, Nav.screen)
    }
}
