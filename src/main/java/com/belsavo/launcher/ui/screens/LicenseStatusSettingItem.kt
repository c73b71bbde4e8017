/*
 * Builds the license status row for a lazy settings list, choosing its title and subtitle from
 * License.activated and using LicenseKeyButton as the trailing control, which hides itself once
 * activated.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.belsavo.launcher.data.License

internal object LicenseStatusSettingItem {
    @JvmField val invoke: @Composable LazyItemScope.() -> Unit = {
                SettingRow(
                    if (License.activated.value) "BelsaVoPro – ömür boyu lisanslı" else "Deneme sürümü",
                    if (License.activated.value) "Tüm özellikler sınırsız açık" else "Kalan süre: ${License.remainingText()}",
                    LicenseKeyButton.invoke
                )
            }
}
