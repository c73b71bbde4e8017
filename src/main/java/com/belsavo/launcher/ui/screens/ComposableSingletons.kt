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

    internal val `lambda-8`: @Composable () -> Unit = @Composable {
      // Clicking opens Screen.BROWSER through Nav.go; the button only navigates and keeps no state
      // of its own.
      PillButton("Aç", onClick = { Nav.go(Screen.BROWSER) })
    }

    internal val `lambda-10`: @Composable LazyItemScope.() -> Unit = @Composable {
      Section("Medya uygulamaları")
    }

    internal val `lambda-11`: @Composable LazyItemScope.() -> Unit = @Composable {
      Section("Ses")
    }

    internal val `lambda-12`: @Composable () -> Unit = @Composable {
      PillButton("Aç", onClick = { Nav.go(Screen.EQUALIZER) })
    }

    internal val `lambda-13`: @Composable LazyItemScope.() -> Unit = @Composable {
      // `lambda-12` is read only when this body runs, after the whole object is initialized, so
      // the declaration order of the two does not matter.
      SettingRow(title = "Ekolayzır", sub = "Hazır ayarlar, 5 bant, bas, çevresel ses", trailing = `lambda-12`)
    }

    internal val `lambda-14`: @Composable () -> Unit = @Composable {
      PillButton("Aç", onClick = { Nav.go(Screen.AVSYNC) })
    }

    internal val `lambda-15`: @Composable LazyItemScope.() -> Unit = @Composable {
      SettingRow(title = "Bluetooth ses gecikmesi", sub = "Ses ile görüntüyü eşitleyin (otomatik / manuel)", trailing = `lambda-14`)
    }

    internal val `lambda-16`: @Composable LazyItemScope.() -> Unit = @Composable {
      Section("Bağlantı ve sistem")
    }

    internal val `lambda-17`: @Composable LazyItemScope.() -> Unit = @Composable {
      Section("Görünüm")
    }

    internal val `lambda-18`: @Composable () -> Unit = @Composable {
      // A null onCheckedChange leaves the switch shown as off and not toggleable by the user;
      // `lambda-21` and `lambda-23` have the same form.
      Switch(checked = false, onCheckedChange = null)
    }

    internal val `lambda-19`: @Composable LazyItemScope.() -> Unit = @Composable {
      Section("Birleşik duraklatma")
    }

    internal val `lambda-20`: @Composable LazyItemScope.() -> Unit = @Composable {
      Section("Genel uygulamalar")
    }

    internal val `lambda-21`: @Composable () -> Unit = @Composable {
      Switch(checked = false, onCheckedChange = null)
    }

    internal val `lambda-23`: @Composable () -> Unit = @Composable {
      Switch(checked = false, onCheckedChange = null)
    }
  }
}
