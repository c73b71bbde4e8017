/*
 * Renders a Wi-Fi settings row whose one button opens the system Wi-Fi settings screen through
 * openSettingsScreen, ignoring the Boolean it returns.
 */
package com.belsavo.launcher.ui.screens

import android.content.Context
import android.provider.Settings
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.belsavo.launcher.ui.PillButton

// Wi-Fi satırı: sistemin Wi-Fi ayar ekranını açan küçük "Aç" düğmesi.
class WifiSettingItem(
    private val ctx: Context,
) {
    @Composable
    fun LazyItemScope.invoke() {
        SettingRow("Wi-Fi") {
            PillButton("Aç", onClick = { openSettingsScreen(ctx, Settings.ACTION_WIFI_SETTINGS) })
        }
    }
}
