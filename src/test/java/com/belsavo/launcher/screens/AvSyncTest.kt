/*
 * Drives the audio/video delay screen. Auto mode takes its delay from the detected output, and
 * manual mode takes it from step buttons, a slider or a launch extra. Each value must reach
 * AvSync.effectiveMs and the screen's text, and manual values must survive a reload of the stored
 * settings.
 */
package com.belsavo.launcher.screens

import android.content.Context
import android.media.AudioManager
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.Prefs
import com.belsavo.launcher.media.AvSync
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AvSyncTest : ScreenTest() {
    /** Taps the delay slider at [f] of its width (it lies just above its −1000 / +1500 labels). */
    private fun slide(f: Float) {
        val l = bounds("−1000 ms (ses erken)"); val r = bounds("+1500 ms (ses geç)")
        // The track runs from the left label's left edge to the right label's right edge, inset
        // half a pixel at each end. On the −1000..1500 range, f = 0.5 lands near −1000 + 0.5 ×
        // 2500 = 250 ms.
        tapAt(l.left + 0.5f + f * (r.right - l.left - 1f), l.top - 0.6f * l.height)
    }

    private fun applied(ms: Int) {
        // Checks the value both in AvSync and on screen; the screen's texts become the failure
        // message.
        assertEquals(ms, AvSync.effectiveMs.value); assertTrue(texts().toString(), shown("$ms ms"))
    }

    @Test fun autoShowsTheDetectedOutputAndItsDelay() {
        // Turns A2DP on so that auto mode detects a Bluetooth output, which the screen shows with
        // 220 ms.
        @Suppress("DEPRECATION") (app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).isBluetoothA2dpOn = true
        start("screen" to "AVSYNC")
        assertTrue(Prefs.avAuto.value)
        assertTrue(shown("Algılanan çıkış: Bluetooth ses çıkışı  →  220 ms"))
        applied(220)
    }

    @Test fun manualStepsAndSliderChangeTheAppliedDelayWhichIsKept() {
        start("screen" to "AVSYNC")
        tap("Manuel")
        assertFalse(Prefs.avAuto.value); assertTrue(shown("manuel"))
        tap("+50"); applied(50)
        tap("+10"); applied(60)
        tap("−10"); applied(50)
        tap("−50"); applied(0)
        tap("+50"); tap("0"); applied(0)
        slide(0.5f)
        assertEquals(250f, Prefs.avManualMs.intValue.toFloat(), 15f)
        applied(Prefs.avManualMs.intValue)
        val kept = Prefs.avManualMs.intValue
        // Reloads the stored settings and recomputes the delay, as a new process would.
        restartPrefs(); AvSync.refresh(app)
        assertFalse(Prefs.avAuto.value); assertEquals(kept, AvSync.effectiveMs.value)
    }

    @Test fun testVideoOpens() {
        start("screen" to "AVSYNC")
        tap("Test videosu")
        assertTrue(Nav.video!!.url.endsWith("/raw/sync_test"))
        assertTrue(shown("Ses / görüntü senkron testi"))
    }

    @Test fun cmAvMsSetsTheDelay() {
        start("screen" to "AVSYNC", "cm_av_ms" to 120)
        assertFalse(Prefs.avAuto.value); applied(120)
    }

    // Rules: the delay stays within −1000..+1500 ms, from the slider's ends and from the steps.
    @Test fun delayIsClampedAtBothEnds() {
        start("screen" to "AVSYNC", "cm_av_ms" to 0)
        slide(1f); tap("+50"); tap("+50")
        applied(1500)
        slide(0f); tap("−50"); tap("−50")
        applied(-1000)
        restartPrefs(); assertEquals(-1000, Prefs.avManualMs.intValue)
    }
}
