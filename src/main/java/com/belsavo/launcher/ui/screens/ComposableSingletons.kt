/*
 * Holds the settings screen's fixed pieces of UI as composable lambdas that are built once and
 * kept on a singleton, so every reference yields the same instance. Most take the LazyItemScope
 * receiver and can be passed straight to a lazy list as item content. The ones without a receiver
 * serve as trailing slots, such as the buttons given to SettingRow. None of them carries state:
 * each only calls another composable with constant arguments, and navigation happens through
 * Nav.go when a button is clicked.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.Screen
import com.belsavo.launcher.ui.PillButton

object ComposableSingletons {

  // Holds the settings screen's shared composable lambdas. Not named SettingsScreensKt: the Compose
  // compiler already generates ComposableSingletons$SettingsScreensKt for SettingsScreens.kt.
  object SettingsScreens {

    internal val openBrowserButton: @Composable () -> Unit = @Composable {
      // Clicking opens Screen.BROWSER through Nav.go; the button only navigates and keeps no state
      // of its own.
      PillButton("Aç", onClick = { Nav.go(Screen.BROWSER) })
    }

    internal val mediaAppsHeader: @Composable LazyItemScope.() -> Unit = @Composable {
      Section("Medya uygulamaları")
    }

    internal val soundHeader: @Composable LazyItemScope.() -> Unit = @Composable {
      Section("Ses")
    }

    internal val openEqualizerButton: @Composable () -> Unit = @Composable {
      PillButton("Aç", onClick = { Nav.go(Screen.EQUALIZER) })
    }

    internal val equalizerRow: @Composable LazyItemScope.() -> Unit = @Composable {
      // openEqualizerButton is read only when this body runs, after the whole object is initialized, so
      // the declaration order of the two does not matter.
      SettingRow(title = "Ekolayzır", sub = "Hazır ayarlar, 5 bant, bas, çevresel ses", trailing = openEqualizerButton)
    }

    internal val openAvSyncButton: @Composable () -> Unit = @Composable {
      PillButton("Aç", onClick = { Nav.go(Screen.AVSYNC) })
    }

    internal val avSyncRow: @Composable LazyItemScope.() -> Unit = @Composable {
      SettingRow(title = "Bluetooth ses gecikmesi", sub = "Ses ile görüntüyü eşitleyin (otomatik / manuel)", trailing = openAvSyncButton)
    }

    internal val connectionHeader: @Composable LazyItemScope.() -> Unit = @Composable {
      Section("Bağlantı ve sistem")
    }

    internal val appearanceHeader: @Composable LazyItemScope.() -> Unit = @Composable {
      Section("Görünüm")
    }

    internal val offSwitch: @Composable () -> Unit = @Composable {
      // A null onCheckedChange leaves the switch shown as off and not toggleable by the user;
      // offSwitchSecond and offSwitchThird have the same form.
      Switch(checked = false, onCheckedChange = null)
    }

    internal val unifiedPauseHeader: @Composable LazyItemScope.() -> Unit = @Composable {
      Section("Birleşik duraklatma")
    }

    internal val generalAppsHeader: @Composable LazyItemScope.() -> Unit = @Composable {
      Section("Genel uygulamalar")
    }

    internal val offSwitchSecond: @Composable () -> Unit = @Composable {
      Switch(checked = false, onCheckedChange = null)
    }

    internal val offSwitchThird: @Composable () -> Unit = @Composable {
      Switch(checked = false, onCheckedChange = null)
    }
  }
}
