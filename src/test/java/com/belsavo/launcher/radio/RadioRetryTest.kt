/*
 * When the station directory host fails, the radio screen offers a retry button; tapping it after
 * the host answers again loads the top stations and the button goes away.
 */
package com.belsavo.launcher.radio

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.belsavo.launcher.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import stubs.Stubs

/** Its own class: RadioRepo keeps the top list once it has one. */
class RadioRetryTest : AppTest() {
    @Test fun retryBringsListOnceHostAnswersAgain() {
        Stubs.setDown("api.radio-browser.info", true)
        launch(activity = RadioActivity::class.java)
        until(what = "retry button") { count("Tekrar dene") == 1 }
        Stubs.setDown("api.radio-browser.info", false)
        compose.onNodeWithText("Tekrar dene").performClick(); settle(300)
        until(what = "top stations") { count("Power Türk") == 1 }
        assertEquals(0, count("Tekrar dene"))
    }
}
