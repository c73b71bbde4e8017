/*
 * Checks the equalizer screen: the switch, the bass, surround and loudness sliders, a band tap,
 * reset, presets and a demo-curve launch extra. Each change is checked in Prefs, on screen, in the
 * last sync line the app logs for the player's session, and after a reload of the stored settings.
 * A Robolectric shadow whose AudioEffect constructor throws plays the part of a device without
 * effects.
 */
package com.belsavo.launcher.screens

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import com.belsavo.launcher.data.Prefs
import com.belsavo.launcher.media.Equalizers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.UUID
import kotlin.math.abs

class EqualizerTest : ScreenTest() {
    /** Taps the effect slider under [label] at [f] of its width. */
    private fun effect(label: String, f: Float) {
        val l = bounds(label)
        // The percent text whose centre lies within one label height of [label]'s centre is that
        // row's value, and its right edge ends the slider, so f runs from the label's left edge to
        // there.
        val pct = compose.onAllNodes(hasText("%", substring = true), true).fetchSemanticsNodes()
            .map { it.boundsInRoot }.first { abs(it.center.y - l.center.y) < l.height }
        tapAt(l.left + f * (pct.right - l.left), l.bottom + 0.8f * l.height)
    }

    /** What the player's session got last (the app's log of each sync). */
    private fun applied() = logs().last { it.startsWith("equalizer applied session=") }

    @Test fun changesAreKeptAfterARestartAndAppliedToThePlayer() {
        val s = start("screen" to "EQUALIZER")
        // This host has the audio effects: the bands show, no "unsupported" notice.
        assertFalse(shown("desteklemiyor", true)); assertTrue(shown("+0.0 dB"))
        // onNode needs a single match, so the on/off switch must be the screen's one toggleable
        // node.
        compose.onNode(isToggleable()).performClick(); settle(300)
        assertTrue(Prefs.eqEnabled.value); assertTrue(shown("Açık"))
        effect("Bas güçlendirme", 0.5f)
        effect("Çevresel ses (surround)", 0.25f)
        effect("Ses yükseltme", 1f)
        assertTrue(texts().toString(), shown("%50") && shown("%25") && shown("%100"))
        // Loudness reaches 1500 at full width, while bass gives 500 at %50 and surround 250 at
        // %25; the tolerance of 20 absorbs where the tap lands.
        assertEquals(500f, Prefs.bassBoost.intValue.toFloat(), 20f)
        assertEquals(250f, Prefs.virtualizer.intValue.toFloat(), 20f)
        assertEquals(1500f, Prefs.loudness.intValue.toFloat(), 20f)
        // The log line carries the enabled flag, no preset (-1), the band list and the bass level,
        // which shows what the player's session received.
        assertTrue(applied(), applied().endsWith("on=true preset=-1 bands=${Prefs.eqBands.toList()} bass=${Prefs.bassBoost.intValue}"))
        s.close()
        restartPrefs()
        start("screen" to "EQUALIZER")
        assertTrue(Prefs.eqEnabled.value)
        assertTrue(shown("Açık") && shown("%50") && shown("%25") && shown("%100"))
    }

    @Test fun aBandTapSetsItsLevelAndDropsThePreset() {
        Prefs.setEqEnabled(true); Prefs.setEqPreset(0); Prefs.setEqBands(listOf(600, 0, 0, 0, 400))
        start("screen" to "EQUALIZER")
        val db = bounds("+6.0 dB")
        val hz = compose.onAllNodes(hasText("Hz", substring = true), true).fetchSemanticsNodes()
            .map { it.boundsInRoot }.minBy { abs(it.center.x - db.center.x) }
        val info = Equalizers.info.value!!
        println("EQ info=$info")
        // Taps a quarter of the way down from the dB label towards the Hz label, which should set
        // 75% of the range. For example, with a range of −1500..1500 the expected level is −1500 +
        // 0.75 × 3000 = 750, within 5% of the range.
        tapAt(db.center.x, db.bottom + (hz.top - db.bottom) * 0.25f)
        val want = info.minMb + 0.75f * (info.maxMb - info.minMb)
        assertEquals(-1, Prefs.eqPreset.intValue)
        assertEquals(want, Prefs.eqBands[0].toFloat(), (info.maxMb - info.minMb) * 0.05f)
        // The last band keeps its 400, so the tap changed only the band under it.
        assertEquals(400, Prefs.eqBands[4])
        assertTrue(applied(), applied().contains("preset=-1 bands=${Prefs.eqBands.toList()}"))
        restartPrefs()
        assertEquals(-1, Prefs.eqPreset.intValue); assertEquals(400, Prefs.eqBands[4])
    }

    @Test fun resetZeroesEverything() {
        start("screen" to "EQUALIZER", "cm_eq" to true)
        // Nonzero surround and loudness are added on top of the demo curve, so that reset is seen
        // to zero every effect.
        Prefs.setVirtualizer(300); Prefs.setLoudness(700); settle(200)
        tap("Sıfırla")
        assertEquals(listOf(0, 0, 0, 0, 0), Prefs.eqBands.toList())
        assertEquals(listOf(0, 0, 0), listOf(Prefs.bassBoost.intValue, Prefs.virtualizer.intValue, Prefs.loudness.intValue))
        // +6.0 dB is the demo curve's first band (600), so its absence shows that the bands were
        // redrawn.
        assertFalse(shown("+6.0 dB"))
        restartPrefs()
        assertEquals(listOf(0, 0, 0, 0, 0), Prefs.eqBands.toList()); assertEquals(0, Prefs.bassBoost.intValue)
    }

    @Test fun cmEqSetsTheDemoCurve() {
        start("screen" to "EQUALIZER", "cm_eq" to true)
        assertTrue(Prefs.eqEnabled.value)
        assertEquals(listOf(600, 0, 0, 0, 400), Prefs.eqBands.toList())
        assertTrue(shown("Açık") && shown("+6.0 dB") && shown("+4.0 dB") && shown("%50"))
    }

    // Rules: a preset is stored and turns the EQ on; stored bands that don't fit the device are replaced.
    @Test fun presetAndBandCountRules() {
        start()
        Equalizers.usePreset(app, 0)
        assertEquals(0, Prefs.eqPreset.intValue); assertTrue(Prefs.eqEnabled.value)
        restartPrefs()
        assertEquals(0, Prefs.eqPreset.intValue); assertTrue(Prefs.eqEnabled.value)
        Prefs.setEqBands(listOf(100, 200))
        start("screen" to "EQUALIZER")
        assertEquals(Equalizers.info.value!!.bands, Prefs.eqBands.size)
    }

    @Test @Config(shadows = [NoAudioEffects::class]) fun withoutAudioEffectsTheScreenSaysSo() {
        // Clears the cached device info so that the screen probes again, this time through the
        // failing shadow.
        Equalizers.info.value = null
        start("screen" to "EQUALIZER")
        assertFalse(Equalizers.supported.value)
        assertTrue(shown("desteklemiyor", true)); assertFalse(shown("+0.0 dB"))
        // The other tests of this class share the app's objects: the next service probes a device with effects.
        Equalizers.supported.value = true; Equalizers.info.value = null
    }
}

/** A device without audio effects: creating any of them fails. */
@Implements(android.media.audiofx.AudioEffect::class)
class NoAudioEffects {
    /**
     * Robolectric runs this in place of AudioEffect's four-argument constructor, so constructing
     * an effect throws.
     */
    @Implementation protected fun __constructor__(type: UUID, uuid: UUID, priority: Int, session: Int): Unit =
        throw UnsupportedOperationException("no audio effects")
}
