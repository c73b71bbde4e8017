package com.belsavo.launcher.ui.screens

import android.content.Context
import android.provider.Settings
import androidx.compose.runtime.Composable
import com.belsavo.launcher.ui.PillButton

// "Ayarla" düğmesi: varsayılan ana ekran seçimini açar.
class SetupButtonContent(private val ctx: Context) {
    @Composable
    fun invoke() {
        // Sistemin HOME (ana ekran) seçim ekranını açar; açılamazsa genel ayarlara düşer.
        PillButton("Ayarla", primary = true, onClick = {
            if (!openSettingsScreen(ctx, Settings.ACTION_HOME_SETTINGS)) {
                // The fallback's return value is ignored, so if general settings cannot open
                // either, nothing else is tried.
                openSettingsScreen(ctx, Settings.ACTION_SETTINGS) // yedek: sistem ayarları
            }
        })
    }
}
