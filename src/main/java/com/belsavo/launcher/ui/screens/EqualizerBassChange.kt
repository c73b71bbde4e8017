/*
 * Saves the given bass value via Prefs, then calls equalizerScreenPush.
 */
package com.belsavo.launcher.ui.screens

import com.belsavo.launcher.data.Prefs

// Кастомное значение басов.
internal object EqualizerBassChange : (Int) -> Unit {
    override fun invoke(it: Int) {
        Prefs.setBass(it)
        equalizerScreenPush()
    }
}
