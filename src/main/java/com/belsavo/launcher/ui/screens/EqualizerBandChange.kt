/*
 * Turns a slider fraction into a band level and saves it after setting the preset to -1.
 */
package com.belsavo.launcher.ui.screens

import com.belsavo.launcher.data.Prefs
import com.belsavo.launcher.media.Equalizers
import kotlin.math.roundToInt

// Кастомное изменение полосы эквалайзера.
internal class EqualizerBandChange(private val info: Equalizers.Info, private val band: Int) : (Float) -> Unit {
    override fun invoke(t: Float) {
        // Linear map, e.g. t=0.25 with min -1500, max 1500 gives -750.
        val mb = (info.minMb + t * (info.maxMb - info.minMb)).roundToInt()
        Prefs.setEqPreset(-1)
        Prefs.setEqBands(Prefs.eqBands.toMutableList().also { it[band] = mb })
        equalizerScreenPush()
    }
}
