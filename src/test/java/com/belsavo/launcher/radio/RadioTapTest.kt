/*
 * Taps one station of the radio list and checks that the player queues the whole list, plays that
 * station and records it as a recent station.
 */
package com.belsavo.launcher.radio

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.belsavo.launcher.AppTest
import com.belsavo.launcher.data.RadioStore
import com.belsavo.launcher.media.AudioPlayer
import org.junit.Assert.assertEquals
import org.junit.Test

class RadioTapTest : AppTest() {
    @Test fun tapPlaysListFromStationThenShowsInRecents() {
        launch(activity = RadioActivity::class.java)
        until(what = "top stations") { count("Kral FM") == 1 }
        compose.onAllNodesWithText("Kral FM").onFirst().performClick(); settle(300)
        until(what = "playing") { AudioPlayer.playing.value && AudioPlayer.title.value == "Kral FM" }
        // Playback starts at the tapped station, which is index 1 of the queued list.
        assertEquals(1, AudioPlayer.index.intValue)
        assertEquals("Power Türk", AudioPlayer.queue.value[0].title)
        // Two matches are expected: the list row plus the new recents row.
        until(what = "recents row") { count("Kral FM") == 2 }
        assertEquals(listOf("Kral FM"), RadioStore.recents.map { it.name })
    }
}
