/*
 * Starts local playback, then taps the visualizer's style label through its three styles back to
 * the first, checking the stored index and that it survives a reload.
 */
package com.belsavo.launcher.screens

import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.Prefs
import com.belsavo.launcher.data.Screen
import com.belsavo.launcher.media.AudioPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PlayerTest : ScreenTest() {
    @Test fun aTapOnTheVisualizerCyclesItsStyleWhichIsKept() {
        grant(); start("autoplay" to "local")
        until(what = "player") { Nav.screen == Screen.PLAYER && AudioPlayer.hasMedia.value && shown("Çubuk") }
        tap("Çubuk"); assertEquals(1, Prefs.vizStyle.intValue); assertTrue(shown("Ayna"))
        tap("Ayna"); assertTrue(shown("Dalga"))
        tap("Dalga"); assertEquals(0, Prefs.vizStyle.intValue)
        // One tap from style 0 stores 1, which must still read 1 after the reload.
        tap("Çubuk"); restartPrefs(); assertEquals(1, Prefs.vizStyle.intValue)
    }
}
