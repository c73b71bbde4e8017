/*
 * Fills a lazy settings list with three titled sections in a fixed order: system rows, a sound
 * section whose default-home row appears only when AudioPlayer.inApp is false, and a weather-city
 * editor. The caller supplies the Context used by the setup button and a MutableState holding the
 * city text, so typed text is kept outside these items.
 */
package com.belsavo.launcher.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.belsavo.launcher.data.Prefs
import com.belsavo.launcher.media.AudioPlayer
import com.belsavo.launcher.ui.PillButton
import com.belsavo.launcher.ui.SearchField
import com.belsavo.launcher.ui.u

/**
 * Has a LazyListScope receiver, so it can only be invoked from a lazy list's content builder.
 */
internal val SettingsScreenLazyContent: LazyListScope.(Context, MutableState<String>) -> Unit =
    { ctx, city ->
        // ── Sistem ──
        item { Section("Sistem") }
        item(content = LicenseStatusSettingItem.invoke)
        item { SettingsThemeRow() }
        item { SettingsScreenSizeRow() }

        // ── Ses & Müzik ──
        item { Section("Ses & Müzik") }
        // Only offered when not running inside another app
        if (!AudioPlayer.inApp) {
            // Opens the system's default-home choice.
            item { SettingRow("Varsayılan ana ekran yap", "Teyp açıldığında ve Ana Sayfa tuşunda BelsaVoPro açılsın") { SetupButtonContent(ctx).invoke() } }
        }

        // ── Hava Durumu ──
        item { Section("Hava Durumu") }
        item {
            // Each keystroke updates only the shared state; Prefs changes only on submit or the
            // Kaydet press.
            SettingRow("Hava durumu şehri", "Boş bırakılırsa konumdan bulunur (yoksa İstanbul)") {
                // Both save paths store the trimmed text, so " Ankara " is saved as "Ankara" while
                // the field still shows the spaces.
                SearchField(city.value, { city.value = it }, "Şehir", Modifier.width(u(360)), { Prefs.setCity(city.value.trim()) })
                Spacer(Modifier.width(u(10))); PillButton("Kaydet") { Prefs.setCity(city.value.trim()) }
            }
        }
    }
