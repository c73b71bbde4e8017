package com.belsavo.launcher.ui

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import com.belsavo.launcher.AppTest
import org.junit.Test

class HomeTest : AppTest() {
    @Test fun homeShowsHeaderTilesMiniPlayerAndNavBar() {
        grant()
        launch()
        until(what = "weather") { compose.onAllNodes(androidx.compose.ui.test.hasText("İstanbul", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        listOf("YouTube", "Yerel Medya", "Ayarlar", "Son Kullanılanlar").forEach { compose.onNodeWithText(it).assertIsDisplayed() }
    }
}
