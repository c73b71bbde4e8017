package com.belsavo.launcher.media

import com.belsavo.launcher.AppTest
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.RadioStore
import com.belsavo.launcher.data.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.Stubs

/** The top TR stations by votes: Power Türk, Kral FM, Radyo Fenomen, TRT Radyo 1, TRT Türkü, Joy Türk, Radyo Spor, Rock FM Türkiye... */
class RadioPlaybackTest : AppTest() {

    @Test fun autoplayRadioOpensThePlayerOnTheFirstStation() {
        launch("autoplay" to "radio")
        until(what = "playing") { AudioPlayer.playing.value }
        assertEquals(Screen.PLAYER, Nav.screen)
        assertEquals("Power Türk", AudioPlayer.title.value)
        assertTrue(AudioPlayer.isLive.value && shown("Power Türk", true) && shown("CANLI YAYIN", true))
        val p = AudioPlayer.position()
        settle(1500)
        until(what = "position advances") { AudioPlayer.position() > p + 1000 }
        // A station that plays goes into the recents.
        assertEquals("Power Türk", RadioStore.recents.first().name)
    }

    @Test fun aDeadStreamSkipsToTheNextStation() {
        Stubs.setDown("radyo.example/power-turk", true)
        launch("autoplay" to "radio")
        until(what = "playing") { AudioPlayer.playing.value }
        assertEquals("Kral FM", AudioPlayer.title.value)
        assertEquals(1, AudioPlayer.index.intValue)
    }

    @Test fun skippingStopsAfterFiveDeadStationsInARow() {
        listOf("power-turk", "kral-fm", "radyo-fenomen", "trt-radyo-1", "trt-turku", "joy-turk", "radyo-spor")
            .forEach { Stubs.setDown("radyo.example/$it", true) }
        launch("autoplay" to "radio")
        // Each dead stream fails after the player's retries (about 6 s).
        until(40_000, "sixth station") { AudioPlayer.index.intValue == 5 }
        settle(8000)
        assertEquals(5, AudioPlayer.index.intValue)
        assertFalse(AudioPlayer.playing.value)
    }
}
