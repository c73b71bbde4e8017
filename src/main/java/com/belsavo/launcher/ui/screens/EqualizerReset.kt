/*
 * Sets the preset to custom and zeroes the bands, bass, virtualizer and loudness, then calls
 * pushEqualizer.
 */
package com.belsavo.launcher.ui.screens

import com.belsavo.launcher.data.Prefs
import com.belsavo.launcher.media.Equalizers

internal class EqualizerReset(private val info: Equalizers.Info?) : () -> Unit {
    override fun invoke() {
        Prefs.setEqPreset(-1)
        // Null info falls back to five zero bands.
        Prefs.setEqBands(List(info?.bands ?: 5) { 0 })
        Prefs.setBass(0); Prefs.setVirtualizer(0); Prefs.setLoudness(0)
        pushEqualizer()
    }
}
