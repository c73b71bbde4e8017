/*
 * Long-pressing a station saves it as a favourite, and restartStore then checks it is read back
 * after the store is reset as in a new process.
 */
package com.belsavo.launcher.radio

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performTouchInput
import com.belsavo.launcher.AppTest
import com.belsavo.launcher.data.RadioStore
import org.junit.Assert.assertEquals
import org.junit.Test

class RadioFavouriteTest : AppTest() {
    @Test fun longPressSavesFavouriteThatOutlivesRestart() {
        launch(activity = RadioActivity::class.java).use {
            until(what = "top stations") { count("Power Türk") == 1 }
            val cell = compose.onAllNodesWithText("Power Türk").onFirst()
            // Down and up are separate inputs so a second passes while the press is held, making
            // it a long press.
            cell.performTouchInput { down(center) }; settle(1000); cell.performTouchInput { up() }; settle(300)
            assertEquals(listOf("Power Türk"), RadioStore.favorites.map { it.name })
            // The favourite now shows twice, once more in the featured row, and the
            // empty-favourites hint is gone.
            until(what = "featured row") { count("Power Türk") == 2 }
            assertEquals(0, count("No favourites yet\nLong-press a station to save"))
        }
        restartStore()
        launch(activity = RadioActivity::class.java)
        until(what = "featured row after restart") { count("Power Türk") == 2 }
        assertEquals(listOf("Power Türk"), RadioStore.favorites.map { it.name })
    }
}

/** What a new process sees: RadioStore empty, to be read again from the app's storage. */
internal fun restartStore() {
    RadioStore.favorites.clear(); RadioStore.recents.clear()
    // The static loaded flag is reached by reflection and reset, so the next load reads storage
    // again.
    RadioStore::class.java.getDeclaredField("loaded").apply { isAccessible = true }.setBoolean(null, false)
}
