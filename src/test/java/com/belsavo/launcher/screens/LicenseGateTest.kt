/*
 * Starts with an extra that expires the trial, then checks that the gate, which shows only the
 * offer and the key form, holds through navigation to Settings, a rejected key and a relaunch.
 */
package com.belsavo.launcher.screens

import com.belsavo.launcher.data.License
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.Screen
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Its own class: the expired trial stays for the rest of the process. */
class LicenseGateTest : ScreenTest() {
    @Test fun afterTheTrialTheGateBlocksAllButTheOfferAndTheKeyForm() {
        val s = start("cm_expire_trial" to true)
        assertFalse(License.allowed.value)
        fun gate() = shown("24 saatlik deneme süresi doldu") && shown("Kartla öde (Shopier)") && shown("Etkinleştir") &&
            !shown("Ana Sayfa") && !shown("YouTube") && !shown("Ayarlar")
        assertTrue(texts().toString(), gate())
        Nav.go(Screen.SETTINGS); settle(300)
        assertTrue(gate())
        // A three-letter key is refused at once, and the gate stays.
        type("ABC"); scrollTo("Etkinleştir"); tap("Etkinleştir")
        assertTrue(shown("Anahtar geçersiz. Harfleri ve rakamları kontrol edin."))
        s.close(); start()
        assertTrue(gate())
    }
}
