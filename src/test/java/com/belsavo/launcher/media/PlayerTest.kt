/*
 * Plays the local songs through the real AudioPlayer and checks both its state and what the player
 * and mini player show. Before each test, permission is granted, the app launches with local
 * autoplay and the test waits for playback, so each test starts on the first song with the player
 * open. Controls are found by content description and songs by text, and plays() waits for the
 * title and the playing flag before it checks the screen.
 */
package com.belsavo.launcher.media

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import com.belsavo.launcher.AppTest
import com.belsavo.launcher.data.LocalRepo
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.Screen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** The local songs by title: Anadolu Sabahı (Ece Tan, 0:30), Gece Yolu (Deniz Kara, 0:20), Sahil Rüzgârı (Mavi Üçlü, 0:25). */
class PlayerTest : AppTest() {
    @Before fun start() {
        grant()
        launch("autoplay" to "local")
        until(what = "playing") { AudioPlayer.playing.value }
    }

    private fun tap(desc: String) { compose.onAllNodes(hasContentDescription(desc)).onFirst().performClick(); settle(300) }
    private fun tapText(text: String) { compose.onNodeWithText(text).performClick(); settle(300) }
    /**
     * After the title and playing flag match, 600 ms lets the screen recompose before title and
     * artist are looked for.
     */
    private fun plays(title: String, artist: String) {
        until(what = title) { AudioPlayer.title.value == title && AudioPlayer.playing.value }
        settle(600)
        assertTrue("$title shown", shown(title, true) && shown(artist, true))
    }
    private fun home() { Nav.home(); settle(600) }

    @Test fun autoplayLocalOpensThePlayerOnTheFirstSong() {
        assertEquals(Screen.PLAYER, Nav.screen)
        val first = runBlocking { LocalRepo.audio(app) }.first()
        // Library songs play under ids of the form local: followed by the store id.
        assertEquals("local:${first.id}", AudioPlayer.currentId.value)
        assertEquals(ArtProvider.local(first.id), AudioPlayer.art.value)
        assertEquals(listOf("Anadolu Sabahı", "Gece Yolu", "Sahil Rüzgârı"), AudioPlayer.queue.value.map { it.title })
        plays("Anadolu Sabahı", "Ece Tan")
        val p = AudioPlayer.position()
        settle(2000)
        // The decoder thread runs in real time: let it catch up with the app's clock, but no song leaps ahead.
        until(what = "position advances") { AudioPlayer.position() - p >= 1500 }
        // A 2 s settle must give between 1.5 and 4 s of progress.
        assertTrue(AudioPlayer.position() - p <= 4000)
        // 0:30 is the first song's length.
        assertTrue(shown("0:30", true))
        home()
        // Only the total is matched, since the elapsed part keeps changing.
        assertTrue("mini player", shown("Anadolu Sabahı", true) && shown("Ece Tan", true) && shown(" / 0:30", true))
    }

    @Test fun controlsChangeWhatPlaysAndWhatShows() {
        tap("Sonraki"); plays("Gece Yolu", "Deniz Kara")
        tap("Oynat/Duraklat"); until { !AudioPlayer.playing.value }
        // While paused, a second of app time leaves the position where it was.
        val p = AudioPlayer.position(); settle(1000); assertEquals(p, AudioPlayer.position())
        tap("Oynat/Duraklat"); until { AudioPlayer.playing.value }
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).onFirst()
            .performSemanticsAction(SemanticsActions.SetProgress) { it(0.5f) }
        settle(600)
        assertTrue(AudioPlayer.position() in 10_000..11_500 && (shown("0:10", true) || shown("0:11", true)))
        // After 3 s "previous" starts the song again, within 3 s it goes to the one before.
        tap("Önceki"); assertTrue(AudioPlayer.position() < 1000); assertEquals("Gece Yolu", AudioPlayer.title.value)
        tap("Önceki"); plays("Anadolu Sabahı", "Ece Tan")
        tapText("Sahil Rüzgârı"); plays("Sahil Rüzgârı", "Mavi Üçlü")
        // Sahil Rüzgârı is third in the queue, index 2.
        assertEquals(2, AudioPlayer.index.intValue)
        home()
        assertTrue("mini player", shown("Sahil Rüzgârı", true) && shown(" / 0:25", true))
        // From the mini player, Önceki within 3 s also goes back one song.
        tap("Önceki"); plays("Gece Yolu", "Deniz Kara")
        tap("Oynat/Duraklat"); until { !AudioPlayer.playing.value }
    }

    @Test fun visualizerFollowsTheRealSpectrumWhilePlaying() {
        settle(500)
        // The spectrum goes live only once audio flows, hence the wait.
        until(what = "live spectrum") { Spectrum.live() }
        // Copied so later updates cannot change this snapshot.
        val a = Spectrum.levelsAt()!!.copyOf()
        settle(700)
        until(what = "new levels") { Spectrum.live() && !a.contentEquals(Spectrum.levelsAt()!!) }
        // At least one band above 0.3 shows the levels follow real audio and do not stay near
        // zero.
        assertTrue(Spectrum.levelsAt()!!.max() > 0.3f)
        tap("Oynat/Duraklat")
        until(what = "spectrum still") { !Spectrum.live() }
    }

    @Test fun repeatCyclesOneAllOffAndDecidesWhatFollowsTheEnd() {
        tapText("Sahil Rüzgârı"); plays("Sahil Rüzgârı", "Mavi Üçlü")
        // Seeks to half a second before the end, then waits for cond to show what followed.
        fun nearEnd(what: String, cond: () -> Boolean) { AudioPlayer.seekTo(AudioPlayer.duration() - 500); settle(200); until(what = what, cond = cond) }
        // One tap sets repeat 1, which starts the same song again, so the index stays 2.
        tap("Tekrar"); assertEquals(1, AudioPlayer.repeat.intValue)
        nearEnd("again") { AudioPlayer.position() < 5000 }
        assertEquals(2, AudioPlayer.index.intValue); assertTrue(AudioPlayer.playing.value)
        tap("Tekrar"); assertEquals(2, AudioPlayer.repeat.intValue)
        // Repeat 2 wraps from the last song to index 0.
        nearEnd("wrap") { AudioPlayer.index.intValue != 2 }
        assertEquals(0, AudioPlayer.index.intValue); assertTrue(AudioPlayer.playing.value)
        tap("Tekrar"); assertEquals(0, AudioPlayer.repeat.intValue)
        tapText("Sahil Rüzgârı"); plays("Sahil Rüzgârı", "Mavi Üçlü")
        // With repeat 0, the last song ends and playback stops on index 2.
        nearEnd("end") { !AudioPlayer.playing.value }
        assertEquals(2, AudioPlayer.index.intValue)
        tap("Karışık"); assertTrue(AudioPlayer.shuffle.value)
        tap("Karışık"); assertFalse(AudioPlayer.shuffle.value)
    }
}
