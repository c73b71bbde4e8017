package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable

import com.belsavo.launcher.data.Prefs

internal object Use24hSettingItem {
    /**
     * Row for the 24-hour format setting: no subtitle, a switch bound to Prefs.use24h.
     */
    @JvmField val invoke: @Composable LazyItemScope.() -> Unit = {
                SettingRow("24 saat biçimi", null) { Switch(Prefs.use24h.value, { Prefs.set24h(it) }) }
            }
}
