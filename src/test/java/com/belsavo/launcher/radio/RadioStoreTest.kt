/*
 * Checks RadioStore's favourite and recent lists directly, with restartStore before each test so
 * every test starts from an empty, unloaded store.
 */
package com.belsavo.launcher.radio

import com.belsavo.launcher.data.RadioStore
import com.belsavo.launcher.data.Station
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** RadioStore's rules over the app's storage alone (no screen, no media session). */
@RunWith(RobolectricTestRunner::class)
class RadioStoreTest {
    /**
     * Builds a station whose id, name and URL carry the number i.
     */
    private fun st(i: Int) = Station("id$i", "Station $i", "http://radyo.example/$i", "", "")

    @Before fun fresh() = restartStore()

    @Test fun favouritesNewestFirstToggleOffAndSurviveReload() {
        (1..3).forEach { RadioStore.toggleFavorite(st(it)) }
        // Toggling a station already saved removes it and returns false.
        assertFalse(RadioStore.toggleFavorite(st(2)))
        assertEquals(listOf("id3", "id1"), RadioStore.favorites.map { it.id })
        restartStore(); RadioStore.load(); RadioStore.load()
        // Blank favicon and tags come back too, and a second load adds nothing.
        assertEquals(listOf(st(3), st(1)), RadioStore.favorites.toList())
        assertEquals(st(1), RadioStore.byMediaId("radio:id1"))
    }

    @Test fun recentsMoveToFrontWithoutDuplicatesAndKeep25() {
        (1..30).forEach { RadioStore.addRecent(st(it)) }
        RadioStore.addRecent(st(20))
        assertEquals(listOf("id20", "id30", "id29"), RadioStore.recents.take(3).map { it.id })
        assertEquals(25, RadioStore.recents.size)
        assertEquals("id6", RadioStore.recents.last().id)
        restartStore(); RadioStore.load()
        // After reload, the recents hold no duplicates and keep their order.
        assertEquals(RadioStore.recents.size, RadioStore.recents.distinct().size)
        assertEquals(listOf("id20", "id30"), RadioStore.recents.take(2).map { it.id })
    }
}
