/*
 * Builds the version row of a lazy settings list, passing EmptyTrailing so the row has no trailing
 * control.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object VersionSettingItem {
    @JvmField val invoke: @Composable LazyItemScope.() -> Unit = {
            SettingRow("BelsaVoPro", "Sürüm 1.0.80", EmptyTrailing.invoke)
        }
}
