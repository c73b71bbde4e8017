/*
 * Builds a settings row with a title and subtitle whose trailing content is the empty placeholder
 * composable.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.SettingsScreenSizeSetting() {
    SettingRow(
        title = "Ara\u00e7 ekran\u0131",
        sub = "Yaz\u0131 ve d\u00fc\u011fme boyutlar\u0131 ekrana g\u00f6re ayarlan\u0131r",
        trailing = {
            SettingsPreviewPlaceholder()
        }
    )
}
