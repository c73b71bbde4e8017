/*
 * Drives the radio list screen: the default grid, the search field, radio search from the search
 * screen, the empty-result message and the highlight on the playing station. openRadio opens the
 * RADIO screen and waits for the first station, so the list has loaded before any check. Native
 * graphics mode lets the highlight test draw the window into real bitmaps and compare pixels.
 */
package com.belsavo.launcher.fragments

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.onAllNodesWithText
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.Screen
import com.belsavo.launcher.media.AudioPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RadioListTest : FragTest() {
    private fun openRadio() { open("screen" to "RADIO"); wait("Power Türk") }

    @Test fun topStationsShowAsAGrid() {
        openRadio()
        // Turkey's stations by votes, the broken one left out.
        assertTrue(shown("Arabesk FM")); assertFalse(shown("Eski Radyo")); assertFalse(shown("BBC Radio 1"))
    }

    @Test fun searchFieldAndSearchScreenShowTheMatches() {
        openRadio()
        type("jazz"); wait("Radio Swiss Jazz")
        assertFalse(shown("Power Türk"))
        // Ends this screen before the SEARCH screen opens in a new one.
        sc.close()
        open("screen" to "SEARCH")
        type("hiphop", ime = false)
        tap("Radyo ara"); wait("Hiphop Türk")
        // A radio search from the search screen switches to the RADIO screen and lists only the
        // matches.
        assertEquals(Screen.RADIO, Nav.screen); assertFalse(shown("Kral FM"))
    }

    @Test fun emptyResultOffersToClear() {
        openRadio()
        type("qqqq"); wait("\"qqqq\" için istasyon bulunamadı.")
        tap("Aramayı temizle"); wait("Power Türk")
        assertTrue(shown("İstasyon ara"))
    }

    @Test fun stationPlaysTheListFromThereHighlighted() {
        openRadio()
        // The station's name as drawn, with the cell behind it.
        fun look(t: String): Bitmap {
            val b = compose.onAllNodesWithText(t)[0].fetchSemanticsNode().boundsInWindow
            val v = act.window.decorView
            // Draws the whole decor view into one bitmap, then crops it to the text node's bounds
            // in the window.
            val all = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
            return Bitmap.createBitmap(all, b.left.toInt(), b.top.toInt(), b.width.toInt(), b.height.toInt())
        }
        val kral = look("Kral FM"); val power = look("Power Türk")
        tap("Kral FM")
        // Tapping Kral FM queues the listed stations, 13 here, and starts at its index 1.
        until(what = "queue") { AudioPlayer.queue.value.size == 13 && AudioPlayer.index.intValue == 1 }
        // The queue starts at the top of the list, not at the tapped station.
        assertEquals("Power Türk", AudioPlayer.queue.value[0].title)
        settle(500)
        // Only the tapped cell's pixels change, so the highlight marks the playing station alone.
        assertFalse(kral.sameAs(look("Kral FM"))); assertTrue(power.sameAs(look("Power Türk")))
    }
}
