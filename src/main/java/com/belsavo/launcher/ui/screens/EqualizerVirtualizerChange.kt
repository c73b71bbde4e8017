/*
 * Passes the given virtualizer value unchanged to Prefs, then calls equalizerScreenPush.
 */
package com.belsavo.launcher.ui.screens

import com.belsavo.launcher.data.Prefs

// Кастомное значение объёма.
internal object EqualizerVirtualizerChange : (Int) -> Unit {
    override fun invoke(it: Int) {
        Prefs.setVirtualizer(it)
        equalizerScreenPush()
    }
}
