/*
 * Launches the separate RadioActivity with radio autoplay and checks that it plays the top list
 * from index 0, with Kral FM next in the queue.
 */
package com.belsavo.launcher.radio

import com.belsavo.launcher.AppTest
import com.belsavo.launcher.media.AudioPlayer
import org.junit.Assert.assertEquals
import org.junit.Test

class RadioAutoplayTest : AppTest() {
    @Test fun autoplayPlaysTopStationsFromFirst() {
        launch("autoplay" to "radio", activity = RadioActivity::class.java)
        until(what = "autoplay") { AudioPlayer.playing.value && AudioPlayer.title.value == "Power Türk" }
        assertEquals(0, AudioPlayer.index.intValue)
        assertEquals(listOf("Power Türk", "Kral FM"), AudioPlayer.queue.value.take(2).map { it.title })
    }
}
