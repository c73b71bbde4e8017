/*
 * Turns a license check result into UI state. It always clears the busy flag first, then either
 * confirms success with a toast and onDone or stores a user-facing error message.
 */
package com.belsavo.launcher.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.belsavo.launcher.data.License

// Lisans doğrulamasının sonucunu gösterir; başarılıysa mesajı temizler ve onDone çağrılır.
class LicenseResultHandler(
    private val ctx: Context,
    private val onDone: () -> Unit,
    private val busy: MutableState<Boolean>,
    private val msg: MutableState<String?>,
) : (License.Result) -> Unit {
    override fun invoke(r: License.Result) {
        // Cleared before branching so that every outcome, including failures, ends the busy state.
        busy.value = false
        val m = when (r) {
            License.Result.OK -> {
                Toast.makeText(ctx, "BelsaVoPro ömür boyu açıldı. Teşekkürler!", Toast.LENGTH_LONG).show()
                onDone()
                // onDone runs before msg is reset, so it still sees any earlier message; this null
                // then clears it.
                null
            }
            License.Result.INVALID -> "Anahtar geçersiz. Harfleri ve rakamları kontrol edin."
            License.Result.LIMIT -> "Bu anahtar zaten 2 cihazda kullanılıyor. Telefon değiştirdiyseniz Telegram'dan yazın, anahtarınızı serbest bırakalım."
            License.Result.OFFLINE -> "Anahtar ilk seferde internet üzerinden doğrulanır. İnternete bağlanıp tekrar deneyin."
            License.Result.ERROR -> "Doğrulama şu anda yapılamadı. Biraz sonra tekrar deneyin."
        }
        msg.value = m
    }
}
