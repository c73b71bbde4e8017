/*
 * Renders one settings row with two buttons, Sound and Display, separated by a fixed spacer; each
 * opens its matching system settings screen.
 */
package com.belsavo.launcher.ui.screens

import android.content.Context
import android.provider.Settings
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.belsavo.launcher.ui.PillButton
import com.belsavo.launcher.ui.u

class SoundDisplaySettingItem(
    private val ctx: Context
) {
    @Composable
    fun LazyItemScope.invoke() {
        SettingRow("Ses ve ekran") {
            PillButton("Ses", onClick = { openSettingsScreen(ctx, Settings.ACTION_SOUND_SETTINGS) })
            Spacer(Modifier.width(u(10)))
            PillButton("Ekran", onClick = { openSettingsScreen(ctx, Settings.ACTION_DISPLAY_SETTINGS) })
        }
    }
}
