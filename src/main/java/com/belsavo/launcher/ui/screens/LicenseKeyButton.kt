/*
 * Holds a trailing-slot lambda that shows a key pill button only while the license is not
 * activated, and tapping it navigates to the license screen.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Key
import androidx.compose.runtime.Composable

import com.belsavo.launcher.data.License
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.Screen
import com.belsavo.launcher.ui.PillButton

internal object LicenseKeyButton {
    @JvmField val invoke: @Composable () -> Unit = {
            if (!License.activated.value) {
                PillButton("Anahtar gir", Icons.Filled.Key, true) {
                    Nav.go(Screen.LICENSE)
                }
            }
        }
}
