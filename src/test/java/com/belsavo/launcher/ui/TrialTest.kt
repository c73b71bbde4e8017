package com.belsavo.launcher.ui

import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import com.belsavo.launcher.data.License
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.VideoRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString

/** Issue 6: the 24-hour trial of a fresh install, and the gate that replaces the whole UI after it. */
class TrialTest : UiTest() {
    private val gate = "24 saatlik deneme süresi doldu"

    private fun later(hours: Long) {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + hours * 3_600_000L)
        s.moveToState(Lifecycle.State.STARTED); s.moveToState(Lifecycle.State.RESUMED); settle(300)
    }

    @Test fun freshInstallRunsTheTrialForADay() {
        start()
        assertTrue(License.allowed.value)
        assertTrue(License.remainingMs.longValue > License.TRIAL_MS - 60_000)
        later(23)
        println("DBG3 " + License.allowed.value + " " + License.remainingMs.longValue + " " + logs().takeLast(15) + compose.onRoot().printToString())
        assertTrue(shows("Yerel Medya")); assertFalse(shows(gate))
        later(2)
        assertFalse(License.allowed.value)
        assertTrue(shows(gate)); assertFalse(shows("Yerel Medya"))
    }

    @Test fun expiredTrialGateReplacesTheWholeUi() {
        start("cm_expire_trial" to true)
        Nav.video = VideoRequest("http://tv.example/trt-haber.mp4", "TRT Haber")
        settle(300)
        assertTrue(shows(gate))
        listOf("Yerel Medya", "Müzik Keyfi", "TRT Haber").forEach { assertFalse(it, shows(it)) }
        assertEquals(0, icons("Ana Sayfa") + icons("Kapat"))
    }
}
