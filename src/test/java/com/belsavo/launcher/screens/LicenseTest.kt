/*
 * Exercises the licence screen: the trial countdown, key entry, the offer's copy and link buttons,
 * and store billing. Keys go into the screen's one text field, and refusals are counted from the
 * app's log. The tests expect the server to refuse the sample key and billing setup to fail, so
 * nothing activates.
 */
package com.belsavo.launcher.screens

import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.hasSetTextAction
import com.belsavo.launcher.data.License
import com.belsavo.launcher.data.Pro
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class LicenseTest : ScreenTest() {
    private val invalid = "Anahtar geçersiz. Harfleri ve rakamları kontrol edin."

    /** Taps [t] in the licence screen's scrolling column. */
    private fun press(t: String) { scrollTo(t); tap(t) }

    private fun activate(key: String) {
        compose.onNode(hasSetTextAction()).performTextClearance(); type(key); press("Etkinleştir")
    }

    /**
     * Counts INVALID refusals, from both the local length check and the server. An unreachable
     * server logs something else and is not counted.
     */
    private fun refusals() = logs().count { it == "license activate ok=false result=INVALID" }

    @Test fun theTrialTimeLeftShows() {
        start("screen" to "LICENSE")
        // Trial time is 24 hours, so right after the start either 24 h 0 min or 23 h and some
        // minutes remains.
        assertTrue(texts().toString(), texts().any { it.matches(Regex("Deneme sürümü – kalan 2[34] sa \\d+ dk")) })
    }

    @Test fun aKeyOfTheWrongLengthIsCalledInvalid() {
        start("screen" to "LICENSE")
        activate("abcd-efgh-jkl")
        // The field shows the key upper-cased, and an 11-character key is refused without a server
        // call.
        assertTrue(shown("ABCD-EFGH-JKL")); assertTrue(shown(invalid)); assertEquals(1, refusals())
    }

    @Test fun a16CharacterKeyGoesToTheLicenceServerWhichRefusesIt() {
        start("screen" to "LICENSE")
        activate("ABCD-EFGH-JKLM-NPQR")
        until(what = "refusal") { shown(invalid) }
        assertFalse(License.activated.value); assertTrue(shown("Deneme sürümü – kalan", true))
    }

    @Test fun cmKeyGoesToTheLicenceServerToo() {
        start("cm_key" to "ABCD-EFGH-JKLM-NPQR")
        until(what = "refusal") { refusals() == 1 }
        assertFalse(License.activated.value)
    }

    @Test fun theProOfferCopiesTheCodeAndIbanAndOpensItsLinks() {
        start("screen" to "LICENSE"); started()
        val clip = app.getSystemService(ClipboardManager::class.java)!!
        fun copied() = clip.primaryClip!!.getItemAt(0).text.toString()
        val code = "BelsaVoPro " + License.deviceCode(app)
        // The IBAN is the shown text starting with TR, displayed with spaces; the clipboard gets
        // it with the spaces removed.
        press("IBAN'ı kopyala"); assertEquals(texts().first { it.startsWith("TR") }.replace(" ", ""), copied())
        press("Kodu kopyala"); assertEquals(code, copied())
        listOf("Kartla öde (Shopier)" to "https://shop.example/belsavo-pro",
            "Telegram kanalına git" to "https://chat.example/belsavo-support").forEach { (b, url) ->
            clip.setPrimaryClip(android.content.ClipData.newPlainText("x", "x"))
            press(b)
            assertEquals(code, copied())
            assertEquals(listOf(Intent.ACTION_VIEW to url), started().map { it.action to it.dataString })
        }
    }

    @Test fun withNoStoreBillingAnswersUnpaidAndProStaysLocked() {
        val s = start("screen" to "LICENSE")
        until(what = "billing setup") { logs().any { it.startsWith("billing setup code=") } }
        // Code 0 is the billing library's OK, so any other code means there is no store billing
        // here.
        assertNotEquals("billing setup code=0", logs().first { it.startsWith("billing setup code=") })
        s.onActivity { Pro.buy(it) }; settle(1000)
        assertFalse(Pro.busy.value); assertNull(Pro.price.value)
        assertFalse(License.activated.value); assertTrue(shown("Deneme sürümü – kalan", true))
    }

    // Rules: the key is upper-cased and stripped to letters and digits; only 16 of them reach the server
    // (down here, so its error shows), any other length is invalid at once.
    @Test fun keyNormalisationAndLength() {
        // Marks the primary licence host as down, so a 16-character key ends in the server-error
        // message rather than in a refusal.
        stubs.Stubs.setDown("api.license-primary.example", true)
        start("screen" to "LICENSE")
        // The spaces, dash and dot are stripped and the letters upper-cased, which leaves 16
        // characters.
        activate("abcd efgh-jkmn.pqrs")
        until(what = "server error") { shown("Doğrulama şu anda yapılamadı. Biraz sonra tekrar deneyin.") }
        activate("ABCD-EFGH-JKMN-PQRST"); assertTrue(shown(invalid))
        activate("ABCD-EFGH-JKMN-PQR"); assertTrue(shown(invalid))
        // Two refusals come from the 17- and 15-character keys; the server error is not one of
        // them.
        assertEquals(2, refusals()); assertFalse(License.activated.value)
    }
}
