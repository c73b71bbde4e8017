/*
 * Checks the settings screen. Each system-settings button fires its platform action, and a theme
 * card, the weather city, the screen-size choice and the 24-hour switch each change what the app
 * shows. The stored choices must survive a reload of the settings.
 */
package com.belsavo.launcher.screens

import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import com.belsavo.launcher.data.Prefs
import com.belsavo.launcher.ui.Themes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.math.sqrt

class SettingsTest : ScreenTest() {
    @Test fun eachSystemSettingsButtonOpensItsScreen() {
        start("screen" to "SETTINGS"); started()
        listOf("Ayarları aç" to Settings.ACTION_SETTINGS, "Bağlan" to Settings.ACTION_WIFI_SETTINGS,
            "Ses" to Settings.ACTION_SOUND_SETTINGS, "GPS" to Settings.ACTION_LOCATION_SOURCE_SETTINGS,
            "Yedek ve sıfırla" to Settings.ACTION_PRIVACY_SETTINGS, "Uygulamalar" to Settings.ACTION_APPLICATION_SETTINGS,
            "Ayarla" to Settings.ACTION_HOME_SETTINGS,
        ).forEach { (button, action) ->
            scrollTo(button)
            tap(button, if (button == "Ses") 1 else 0)   // the row's title "Ses" comes first
            // The button's text is the failure message, which names the row whose intent differs.
            assertEquals(button, listOf(action), started().map { it.action })
        }
    }

    @Test fun aThemeCardChangesTheThemeWhichIsKept() {
        start("screen" to "SETTINGS")
        scrollTo("Spor Kırmızı"); tap("Spor Kırmızı")
        assertEquals("sport", Themes.current.id)
        restartPrefs(); assertEquals("sport", Themes.current.id)
    }

    @Test fun theWeatherCityIsSavedAndUsed() {
        start("screen" to "SETTINGS")
        scrollTo("İçerik şehri"); type("Ankara")
        // The keyboard action saves the city, and the header then shows the weather for it.
        compose.onNode(hasSetTextAction()).performImeAction(); settle(300)
        assertEquals("Ankara", Prefs.city.value)
        until(what = "Ankara's weather") { shown("°  Ankara", true) }
        restartPrefs(); assertEquals("Ankara", Prefs.city.value)
    }

    @Test fun theScreenSizeSettingChangesTheTextSize() {
        start("screen" to "SETTINGS")
        fun titleSp(): Float {
            val r = ArrayList<TextLayoutResult>()
            // Reads the font size the title was laid out with, through the node's
            // GetTextLayoutResult action.
            compose.onAllNodesWithText("Ayarlar")[0].fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(r)
            return r[0].layoutInput.style.fontSize.value
        }
        val before = titleSp()
        scrollTo("7\""); tap("7\"")
        assertEquals(7, Prefs.screenInches.intValue)
        // Expects the title to grow by sqrt(10/7) ≈ 1.195, within 0.01, after 7 inches is picked.
        assertEquals(sqrt(10f / 7f), titleSp() / before, 0.01f)
    }

    @Test fun the24HourSettingChangesTheHeadersClock() {
        start("screen" to "SETTINGS")
        // 24-hour time is exactly two digits, a colon and two digits; 12-hour time allows one or
        // two hour digits plus a suffix after a space, such as 9:05 PM.
        val h24 = Regex("\\d{2}:\\d{2}"); val h12 = Regex("\\d{1,2}:\\d{2} \\S+")
        assertTrue(texts().any { it.matches(h24) })
        scrollTo("24 saat biçimi"); compose.onNode(isToggleable()).performClick(); settle(300)
        assertFalse(Prefs.use24h.value)
        assertTrue(texts().toString(), texts().any { it.matches(h12) }); assertFalse(texts().any { it.matches(h24) })
        restartPrefs(); assertFalse(Prefs.use24h.value)
    }
}
