/*
 * Checks the licence trial: a fresh install is allowed with nearly all of TRIAL_MS left, and the
 * cm_expire_trial extra ends it so that the gate text replaces every screen and overlay.
 */
package com.belsavo.launcher.ui

import com.belsavo.launcher.data.License
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.VideoRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The 24-hour trial of a fresh install, and the gate that replaces the whole UI after it. */
class TrialTest : UiTest() {
    private val gate = "24 saatlik deneme süresi doldu"

    @Test fun freshInstallRunsTheTrialForADay() {
        start()
        assertTrue(License.allowed.value)
        // The stub host sets the install time to the moment the test starts, so at most a minute
        // of the trial may be gone.
        assertTrue(License.remainingMs.longValue > License.TRIAL_MS - 60_000)
        assertTrue(shown("Yerel Medya")); assertFalse(shown(gate))
    }

    @Test fun expiredTrialGateReplacesTheWholeUi() {
        start("cm_expire_trial" to true)
        // A video request set after the gate is up must not bring the overlay back.
        Nav.video = VideoRequest("http://tv.example/trt-haber.mp4", "TRT Haber")
        settle(300)
        assertTrue(shown(gate))
        listOf("Yerel Medya", "Müzik Keyfi", "TRT Haber").forEach { assertFalse(it, shown(it)) }
        assertEquals(0, icons("Ana Sayfa") + icons("Kapat"))
    }
}
