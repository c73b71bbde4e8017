package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object SettingsScreensLambda11 {
    /**
     * Row for the 24-hour format setting: no subtitle, third argument from lambda18.
     */
    @JvmField val invoke: @Composable LazyItemScope.() -> Unit = {
                SettingRow("24 saat biçimi", null, SettingsScreensSingletons.lambda18.value)
            }
}
