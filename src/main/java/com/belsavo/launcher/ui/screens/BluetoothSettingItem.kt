/*
 * Renders a settings-list row labeled Bluetooth whose single button opens the system Bluetooth
 * settings screen through openSettingsScreen.
 */
package com.belsavo.launcher.ui.screens

import android.content.Context
import android.provider.Settings
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.belsavo.launcher.ui.PillButton

// Bluetooth satırı: sistemin Bluetooth ayar ekranını açan küçük "Aç" düğmesi.
class BluetoothSettingItem(
    private val ctx: Context,
) {
    /**
     * Being a LazyItemScope extension, this can only be called while emitting a lazy list item.
     */
    @Composable
    fun LazyItemScope.invoke() {
        SettingRow("Bluetooth") {
            PillButton("Aç", onClick = { openSettingsScreen(ctx, Settings.ACTION_BLUETOOTH_SETTINGS) })
        }
    }
}
