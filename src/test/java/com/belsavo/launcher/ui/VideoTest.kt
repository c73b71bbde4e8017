/*
 * Plays video in the full-screen overlay from three sources: the media screen's video tab, the
 * test video reached by the Bluetooth icon, and IPTV channels. Each test opens a source, acts
 * through taps, swipes and new intents, then checks the player found in the view tree, Nav.video,
 * Prefs and the app's log lines. The channel index is read from the last "iptv channel" log line.
 * The cm_keep_controls extra keeps the controls visible, so buttons can be tapped without the
 * controls hiding first.
 */
package com.belsavo.launcher.ui

import android.content.Intent
import android.media.AudioManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.Lifecycle
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.Prefs
import com.belsavo.launcher.media.AudioPlayer
import com.belsavo.launcher.media.AvSync
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.math.abs

/** The video overlay for files, the sync test clip and IPTV streams. */
class VideoTest : UiTest() {
    /**
     * Polls until the PlayerView's player reports playing; the name labels the wait in a failure.
     */
    private fun playing() = until(what = "video playing") { player()?.isPlaying == true }
    /**
     * The controls count as shown when exactly one close icon is on screen.
     */
    private fun controls() = icons("Kapat") == 1

    /** Opens the local clip from the media screen's video tab. */
    private fun openFile(vararg extras: Pair<String, Any>) {
        grant(); start("screen" to "MEDIA", *extras)
        tap("Videolar"); tap("sync_test"); playing()
    }

    /** Opens the first channel of the IPTV list; the index shown is read from the app's log. */
    private fun openChannel(wait: Boolean = true) {
        start("screen" to "IPTV", "cm_keep_controls" to true)
        until(what = "channel list") { shown("TRT Haber") }
        compose.onAllNodes(hasScrollToIndexAction()).onLast().performTouchInput { click(Offset(40f, 40f)) }
        settle(400)
        // Without the wait, a channel whose stream fails can still be opened.
        if (wait) playing()
    }
    /**
     * Takes the number after "index=" up to the next space; a line holding "index=3 " gives 3.
     */
    private fun channel() = logs().last { it.startsWith("iptv channel") }.substringAfter("index=").substringBefore(' ').toInt()
    private fun size() = Nav.video!!.channels.size

    /**
     * Music started by autoplay must pause once a video plays, and the view must match the root
     * view's size.
     */
    @Test fun localClipSyncTestAndStreamOpenFullScreenPlayAndPauseMusic() {
        grant(); start("autoplay" to "local")
        until(what = "music") { AudioPlayer.playing.value }
        tapIcon("Medya"); tap("Videolar"); tap("sync_test"); playing()
        assertFalse(AudioPlayer.playing.value)
        val view = find(PlayerView::class.java)!!
        assertEquals(view.rootView.width, view.width); assertEquals(view.rootView.height, view.height)
        tapIcon("Kapat")
        tapIcon("Bluetooth"); tap("Test videosu"); playing()
        assertTrue(Nav.video!!.url.endsWith("/raw/sync_test"))
        tapIcon("Kapat")
        newIntent(Intent().putExtra("screen", "IPTV"))
        until(what = "channel list") { shown("TRT Haber") }
        tap("TRT Haber"); playing()
        assertTrue(shown("● CANLI"))
    }

    @Test fun tapOnTheVideoActsOnTheOverlayAloneAndTheViewShowsTheCurrentPlayer() {
        start("screen" to "IPTV")
        until(what = "channel list") { shown("TRT Haber") }
        tap("TRT Haber"); playing()
        val req = Nav.video!!; val first = channel()
        settle(4500); assertFalse(controls())
        swipe(640f, 300f, 640f, 300f)   // over a cell of the channel grid beneath
        // The tap reached the overlay alone: the request and the channel are unchanged and the
        // controls are shown.
        assertTrue(Nav.video === req); assertEquals(first, channel()); assertTrue(controls())
        // A new request while the overlay shows, as the screens set one: the view plays its player.
        Nav.video = req.copy(index = first + 1); settle(400); playing()
        assertEquals(first + 1, channel())
    }

    @Test fun controlsHideByThemselvesTapTogglesThemAndKeepControlsKeepsThem() {
        openFile()
        assertTrue(controls())
        // After 4500 ms without input the controls hide.
        settle(4500)
        assertFalse(controls())
        // A move of 2 and 1 px still counts as a tap and shows the controls.
        swipe(640f, 360f, 642f, 361f)
        assertTrue(controls())
        swipe(640f, 360f, 640f, 360f)
        settle(600)
        assertFalse(controls())
        // The extra, delivered by a new intent while running, keeps the controls from hiding from
        // then on.
        newIntent(Intent().putExtra("cm_keep_controls", true))
        swipe(640f, 360f, 640f, 360f)
        settle(5000)
        assertTrue(controls())
    }

    @Test fun playPauseTenSecondSkipsAndScrubber() {
        openFile("cm_keep_controls" to true)
        val p = player()!!
        // The clip is already playing, so the first tap pauses it.
        tapIcon("Oynat")
        assertFalse(p.playWhenReady)
        // The scrubber lies between the position and the duration, the lowest texts of m:ss on the screen.
        val times = compose.onAllNodes(hasText("0:0", substring = true)).fetchSemanticsNodes().map { it.boundsInRoot }
        // The lowest row sorted from left to right gives the position, then the duration.
        val (pos, dur) = times.filter { it.top == times.maxOf { t -> t.top } }.sortedBy { it.left }
        // The track is taken to run from 12 px after the position to 12 px before the duration;
        // with pos.right 100 and dur.left 524 the click lands at 112 + 400 × 0.75 = 412.
        compose.onRoot().performTouchInput { click(Offset(pos.right + 12 + (dur.left - pos.right - 24) * 0.75f, dur.center.y)) }
        settle(400)
        // The click must seek to within 100 ms of three quarters of the duration.
        assertTrue("${p.currentPosition}", abs(p.currentPosition - p.duration * 3 / 4) < 100)
        // Ten seconds back from three quarters clamps to 0, and ten forward from 0 reaches the
        // end, so both seeks clamp at the clip's ends.
        tapIcon("10 sn geri"); assertEquals(0L, p.currentPosition)
        tapIcon("10 sn ileri"); assertTrue("${p.currentPosition}", p.duration - p.currentPosition < 50)
        tapIcon("Oynat"); assertTrue(p.playWhenReady)
    }

    @Test fun previousNextChannelByButtonAndSwipeVerticalSwipeSetsVolume() {
        openChannel()
        val first = channel()
        // Next wraps modulo the channel count: with 8 channels, 7 is followed by 0.
        tapIcon("Sonraki kanal"); assertEquals((first + 1) % size(), channel())
        tapIcon("Önceki kanal"); assertEquals(first, channel())
        // A horizontal swipe right to left moves to the next channel and left to right to the
        // previous one; a 20 px vertical drift does not turn it into a volume swipe.
        swipe(900f, 360f, 300f, 380f); assertEquals((first + 1) % size(), channel())
        swipe(300f, 360f, 900f, 340f); assertEquals(first, channel())
        tapIcon("Önceki kanal"); assertEquals((first - 1 + size()) % size(), channel())   // wraps round
        var audio: AudioManager? = null
        s.onActivity { audio = it.getSystemService(AudioManager::class.java) }
        val am = audio!!
        // From 5 there is room for one step up and one back down.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        val vol = am.getStreamVolume(AudioManager.STREAM_MUSIC)
        // An upward swipe raises the volume by exactly one step; the downward one lowers it again.
        swipe(640f, 500f, 650f, 200f)
        assertEquals(vol + 1, am.getStreamVolume(AudioManager.STREAM_MUSIC))
        swipe(640f, 200f, 630f, 500f)
        assertEquals(vol, am.getStreamVolume(AudioManager.STREAM_MUSIC))
    }

    @Test fun channelListWithFavouritesTabAndStar() {
        openChannel()
        val fav = Nav.video!!.channels[channel()]
        // Favourite channels are stored as "tv:" plus the stream URL.
        tapIcon("Favori kanal"); assertTrue(Prefs.isFavSong("tv:" + fav.url))
        tapIcon("Favori kanal"); assertFalse(Prefs.isFavSong("tv:" + fav.url))
        // The channel stays starred and is left, so the favourites tab later has one entry that is
        // not the current channel.
        tapIcon("Favori kanal")
        tapIcon("Sonraki kanal")
        tapIcon("Kanal listesi")
        assertTrue(shown("Tüm kanallar"))
        back()   // back closes the list before the video
        assertFalse(shown("Tüm kanallar")); assertNotNull(Nav.video)
        tapIcon("Kanal listesi")
        // Opening the list logs the unfiltered channel count.
        assertTrue(logs().last().startsWith("iptv list favOnly=false count=${size()}"))
        tap("★ Favoriler")
        assertEquals("iptv list favOnly=true count=1", logs().last { it.startsWith("iptv list") })
        tap(fav.name)
        // Picking a channel from the list plays it and closes the list.
        assertEquals(Nav.video!!.channels.indexOf(fav), channel())
        assertFalse(shown("Tüm kanallar"))
    }

    @Test fun resizeCyclesFitZoomFill() {
        openFile("cm_keep_controls" to true)
        val view = find(PlayerView::class.java)!!
        listOf(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, AspectRatioFrameLayout.RESIZE_MODE_FILL, AspectRatioFrameLayout.RESIZE_MODE_FIT).forEach {
            // Starting from FIT, each tap moves on to ZOOM, FILL, then FIT again.
            tapIcon("Görüntü boyutu"); assertEquals(it, view.resizeMode)
        }
    }

    @Test fun soundEarlierLaterAndAuto() {
        openFile("cm_keep_controls" to true)
        val auto = AvSync.effectiveMs.value
        assertTrue(shown("Oto"))
        tapIcon("Ses daha erken")
        // Each tap shifts the offset by 20 ms on top of the auto value: with auto at 40, "Ses 20
        // ms" and a manual -20, then two later taps show 60.
        assertTrue(shown("Ses ${auto - 20} ms")); assertEquals(-20, Prefs.avManualMs.intValue)
        tapIcon("Ses daha geç"); tapIcon("Ses daha geç")
        assertTrue(shown("Ses ${auto + 20} ms"))
        tap("Oto ayarla")
        // Auto resets the manual offset to 0, leaving the auto value alone.
        assertTrue(shown("Ses $auto ms")); assertTrue(shown("Oto")); assertEquals(0, Prefs.avManualMs.intValue)
    }

    @Test fun failedStreamShowsErrorCardWithRetryAndNextChannel() {
        stubs.Stubs.setDown("tv.example", true)
        openChannel(wait = false)
        // The error card can take up to 20 s to appear.
        until(20_000, "error card") { shown("Tekrar dene") }
        val first = channel()
        // The card names the failed channel after ": ".
        assertTrue(shown(": " + Nav.video!!.channels[first].name, sub = true))
        stubs.Stubs.setDown("tv.example", false)
        tap("Tekrar dene"); playing()
        assertFalse(shown("Tekrar dene"))
        stubs.Stubs.setDown("tv.example", true)
        tapIcon("Sonraki kanal")
        until(20_000, "error card") { shown("Tekrar dene") }
        stubs.Stubs.setDown("tv.example", false)
        // The card's own next-channel text button moves on once more, so the index ends two past
        // the first, modulo the count.
        tap("Sonraki kanal"); playing()
        assertEquals((first + 2) % size(), channel())
        assertFalse(shown("Tekrar dene"))
    }

    @Test fun pausesAndResumesWithTheActivity() {
        openChannel()
        // Counting the resumes first leaves only the new one to check.
        val resumed = logs().count { it == "video resumed after pause" }
        s.moveToState(Lifecycle.State.STARTED); settle(200)
        // Leaving the resumed state pauses playback; returning resumes it and logs once.
        assertFalse(player()!!.playWhenReady)
        s.moveToState(Lifecycle.State.RESUMED); playing()
        assertEquals(resumed + 1, logs().count { it == "video resumed after pause" })
    }
}
