/*
 * Saves the given loudness value unchanged via Prefs, then calls equalizerScreenPush.
 */
package com.belsavo.launcher.ui.screens

import com.belsavo.launcher.data.Prefs

// Кастомное значение громкости.
internal object EqualizerLoudnessChange : (Int) -> Unit {
    override fun invoke(it: Int) {
        Prefs.setLoudness(it)
        equalizerScreenPush()
    }
}
