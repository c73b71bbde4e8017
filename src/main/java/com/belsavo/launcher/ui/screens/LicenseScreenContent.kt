/*
 * Renders the license screen as one scrolling, centered column whose content branches on
 * License.activated. An activated license shows a check icon and the lifetime status. While
 * License.legacyPending is set, it also shows a warning and a second LicenseForm. Otherwise the
 * screen shows the remaining trial time from License.remainingText(), the ProOffer block, and a
 * LicenseForm given Nav.back() as its trailing lambda.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import com.belsavo.launcher.data.License
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.ui.Palette
import com.belsavo.launcher.ui.fs
import com.belsavo.launcher.ui.u

internal object LicenseScreenContent {
    /**
     * The modifier order matters: verticalScroll comes before padding, so the vertical padding
     * sits inside the scrolled content and scrolls with it.
     */
    @JvmField val invoke: @Composable () -> Unit = {
            Column(
                modifier = Modifier.fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(vertical = u(10)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The activated branch never shows the trial text or ProOffer, and the trial
                // branch never checks legacyPending.
                if (License.activated.value) {
                    Icon(Icons.Filled.CheckCircle, null, Modifier.size(u(96)),
                        Color(0xFF3DDC84))
                    Text("Ömür boyu lisanslı", color = Color.White,
                        fontSize = fs(34), fontWeight = FontWeight.Bold)
                    // Bekleyen yeniden aktivasyon varsa uyar ve anahtarı tekrar girmek için formu göster.
                    if (License.legacyPending.value) {
                        Spacer(Modifier.height(u(18)))
                        Text(
                            "Güvenlik güncellemesi: lisans anahtarınızı bir kez daha girin " +
                                "(internet gerekir). Birkaç gün içinde girmezseniz lisans " +
                                "ekranı açılır.",
                            modifier = Modifier.width(u(820)),
                            color = Color(0xFFFFC83D),
                            fontSize = fs(21),
                            textAlign = TextAlign.Center
                        )
                        Spacer(Modifier.height(u(12)))
                        // Called without a trailing lambda, unlike the trial-branch form below,
                        // which receives Nav.back().
                        LicenseForm()
                    }
                } else {
                    // remainingText() is called only in the trial branch, so it never runs for
                    // activated licenses.
                    Text("Deneme sürümü – kalan ${License.remainingText()}",
                        color = Palette.sub, fontSize = fs(24))
                    Spacer(Modifier.height(u(18)))
                    ProOffer()
                    Spacer(Modifier.height(u(18)))
                    LicenseForm { Nav.back() }
                }
            }
        }
}
