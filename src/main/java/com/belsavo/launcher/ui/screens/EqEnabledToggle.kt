/*
 * Saves the toggled value via Prefs.setEqEnabled before calling pushEqualizer.
 */
package com.belsavo.launcher.ui.screens

import com.belsavo.launcher.data.Prefs

internal object EqEnabledToggle : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        Prefs.setEqEnabled(it); pushEqualizer()
    }
}
