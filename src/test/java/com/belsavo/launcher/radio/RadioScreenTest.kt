package com.belsavo.launcher.radio

import androidx.compose.ui.test.onAllNodesWithText
import com.belsavo.launcher.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test

/** One test a class: each test's stand-ins start the app's media session anew, once per JVM. */
class RadioScreenTest : AppTest() {
    @Test fun listsTopStations() {
        launch(activity = RadioActivity::class.java)
        until(what = "top stations") { count("Power Türk") == 1 }
        listOf("Keşfet", "Kral FM", "Radyo Fenomen", "No favourites yet\nLong-press a station to save").forEach { assertEquals(it, 1, count(it)) }
    }
}

internal fun AppTest.count(t: String) = compose.onAllNodesWithText(t).fetchSemanticsNodes().size
