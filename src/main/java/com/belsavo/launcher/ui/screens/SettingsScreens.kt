/*
 * Builds the launcher's settings, license and blocking license-gate screens in Compose.
 * SettingsScreen lists rows whose buttons launch Android system settings through
 * AppRepo.openIntent, a horizontal strip of theme cards that save the chosen index through
 * Prefs.setTheme, and a city field. LicenseGate stacks the purchase offer above the key form. The
 * offer puts a "BelsaVoPro <device code>" string on the clipboard before opening an external
 * page, so it can be pasted there. The form hands the typed key to License.activate and applies
 * the returned pro state only on success, and all sizes go through u and fs.
 */
package com.belsavo.launcher.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.belsavo.launcher.data.AppRepo
import com.belsavo.launcher.data.License
import com.belsavo.launcher.data.Prefs
import com.belsavo.launcher.ui.Palette
import com.belsavo.launcher.ui.PillButton
import com.belsavo.launcher.ui.ScreenFrame
import com.belsavo.launcher.ui.SearchField
import com.belsavo.launcher.ui.Themes
import com.belsavo.launcher.ui.clickable
import com.belsavo.launcher.ui.fs
import com.belsavo.launcher.ui.glass
import com.belsavo.launcher.ui.u

/**
 * Display text only: it is shown in the offer header and never parsed or used in any calculation.
 */
private const val PRO_PRICE = "799 ₺"
/**
 * Opened with ACTION_VIEW by the card-payment button; if starting the activity throws, the catch
 * shows this address in a long toast instead.
 */
private const val SHOPIER_URL = "https://shop.example/belsavo-pro"
private const val SUPPORT_TELEGRAM = "https://chat.example/belsavo-support"
/**
 * Shown with its spaces for reading, while the copy button strips every space before it reaches
 * the clipboard.
 */
private const val PAY_IBAN = "TR00 0000 0000 0000 0000 0000 00"
private const val PAY_NAME = "A. Örnek"
private const val PAY_BANK = "Vakıfbank"

// Opens a system settings screen by its intent action.
internal fun openSettingsScreen(ctx: Context, action: String): Boolean =
    AppRepo.openIntent(ctx, Intent(action))

@Composable
fun SettingsScreen() {
    val ctx = LocalContext.current
    // Local edit buffer, seeded once from Prefs.city.value when first composed; typing changes
    // only this state, and because remember has no key, later changes to Prefs.city do not reseed
    // it.
    var city by remember { mutableStateOf(Prefs.city.value) }

    fun open(action: String): Boolean = openSettingsScreen(ctx, action)

    // Each row's button calls open with a Settings action constant, and the Boolean returned by
    // AppRepo.openIntent is ignored by every button.
    ScreenFrame(title = "Ayarlar") {
        LazyColumn(verticalArrangement = Arrangement.spacedBy(u(10))) {
            item { Section("Genel") }
            item { SettingRow("Uygulama", "HVAC ve sürücü ekranı") { PillButton("Ayarları aç") { open(Settings.ACTION_SETTINGS) } } }
            item { SettingRow("Wi-Fi", "Bağlantı ayarları") { PillButton("Bağlan") { open(Settings.ACTION_WIFI_SETTINGS) } } }
            item { SettingRow("Ses", "Ses ayarları") { PillButton("Ses") { open(Settings.ACTION_SOUND_SETTINGS) } } }
            item { SettingRow("Konum", "GPS ayarları") { PillButton("GPS") { open(Settings.ACTION_LOCATION_SOURCE_SETTINGS) } } }
            item { SettingRow("Yedek", "Android yedek araçlarına git") { PillButton("Yedek ve sıfırla") { open(Settings.ACTION_PRIVACY_SETTINGS) } } }
            item { SettingRow("Lansman", "Uygulama açma ayarları") { PillButton("Uygulamalar") { open(Settings.ACTION_APPLICATION_SETTINGS) } } }
            item { SettingRow("Varsayılan ana ekran yap", "Teyp açıldığında ve Ana Sayfa tuşunda BelsaVoPro açılsın") { SetupButtonContent(ctx).invoke() } }
            item { Section("Tema") }
            item { Text("Arka plan", color = Palette.sub, fontSize = fs(17), fontWeight = FontWeight.Medium, modifier = Modifier.padding(start = u(6), bottom = u(6))) }
            item {
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(u(14)),
                    contentPadding = PaddingValues(bottom = u(6))
                ) {
                    // Passes the index rather than the theme, so the card can compare it with
                    // Themes.index and hand the same number to Prefs.setTheme.
                    items(Themes.all.indices.toList()) { i -> ThemeCard(i) }
                }
            }
            item { SettingsScreenSizeHeader() }
            item { SettingsScreenSizeSetting() }
            item { SettingsScreenSizeRow() }
            item(content = Use24hSettingItem.invoke)
            item {
                SettingRow("İçerik şehri", "Hava durumu için şehir") {
                    // The city is saved only when SearchField fires onSearch; a value that is
                    // typed but never submitted stays in local state and is lost when the screen
                    // leaves composition.
                    SearchField(city, { city = it }, "Şehir", modifier = Modifier.width(u(320)), onSearch = { Prefs.setCity(city) })
                }
            }
            item(content = AboutSectionHeader.invoke)
            item(content = LicenseStatusSettingItem.invoke)
            item(content = VersionSettingItem.invoke)
        }
    }
}

/**
 * Group header; the larger top padding separates it from the previous group's last row.
 */
@Composable
internal fun Section(title: String) = Text(title, color = Palette.accentLight(), fontSize = fs(24), fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = u(14), bottom = u(4)))

@Composable
internal fun SettingRow(title: String, sub: String? = null, trailing: @Composable () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().glass(u(16), 0.6f).padding(horizontal = u(20), vertical = u(14)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the text column take all remaining width, so the trailing control keeps
        // its natural size at the right edge; the subtitle line is left out entirely when sub is
        // null.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = Color.White, fontSize = fs(23), fontWeight = FontWeight.Medium)
            if (sub != null) Text(sub, color = Palette.sub, fontSize = fs(18))
        }
        Spacer(Modifier.width(u(16)))
        trailing()
    }
}

// Theme preview: header-style banner (gradient + glossy accent bars) + name + check.
@Composable
internal fun ThemeCard(i: Int) {
    val t = Themes.all[i]
    // Reading intValue during composition subscribes this card, so the border and check mark
    // update on every card when the selected index changes.
    val selected = Themes.index.intValue == i
    val sh = RoundedCornerShape(u(18))
    // Selected cards get a thick rimLight border and the others a thinner half-transparent neon
    // one. clip comes before background so the gradient follows the rounded corners, and clickable
    // comes before padding so the whole card, padding included, is tappable.
    Column(
        modifier = Modifier.width(u(250)).clip(sh)
            .background(Brush.verticalGradient(listOf(t.panelTop.copy(alpha = 0.18f), t.deep)))
            .then(if (selected) Modifier.border(u(3), t.rimLight, sh)
                  else Modifier.border(u(1.5f), t.neon.copy(alpha = 0.5f), sh))
            .clickable { Prefs.setTheme(i) }
            .padding(u(14))
    ) {
        // Header preview: gradient tile + accent gradient bars + circle.
        Row(
            modifier = Modifier.fillMaxWidth().height(u(86)).clip(RoundedCornerShape(u(12)))
                .background(Brush.linearGradient(listOf(t.tint ?: t.tileTop, t.deep)))
                .padding(u(10)),
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.spacedBy(u(8))
        ) {
            // Fixed height fractions for eight bars, bottom-aligned so they rise from one baseline
            // like a level meter; the row is 86 units high minus 10 units of padding on each side,
            // so 0.50 gives a bar of 33 units out of 66.
            listOf(0.45f, 0.80f, 0.60f, 1.00f, 0.70f, 0.50f, 0.85f, 0.40f).forEach { f ->
                Box(modifier = Modifier.width(u(12)).fillMaxHeight(f)
                    .clip(RoundedCornerShape(u(6)))
                    .background(Brush.verticalGradient(listOf(t.light, t.accent))))
            }
            // The weighted spacer takes the leftover width, pushing the circle to the right edge
            // after the bars.
            Spacer(Modifier.weight(1f))
            Box(modifier = Modifier.size(u(54)).clip(CircleShape)
                .background(Brush.verticalGradient(listOf(t.accent, t.accentDark)))
                .border(u(2), t.rimLight, CircleShape))
        }
        Spacer(Modifier.height(u(10)))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(t.name, color = Color.White, fontSize = fs(22), fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f), maxLines = 1)
            if (selected) Icon(Icons.Filled.CheckCircle, null, tint = t.light, modifier = Modifier.size(u(26)))
        }
        // minLines and maxLines both set to 2 keep every subtitle two lines tall, so cards in the
        // row share one height whatever the text length.
        Text(t.sub, color = Palette.sub, fontSize = fs(15), maxLines = 2, minLines = 2)
    }
}

/**
 * One-time Pro purchase offer: price, card checkout via Shopier, the EFT/IBAN transfer
 * alternative with the customer's device code, and the support channel.
 */
@Composable
internal fun ProOffer() {
    val ctx = LocalContext.current
    // remember keeps the device code for as long as the offer stays composed, so
    // License.deviceCode is not called on every recomposition.
    val code = remember { License.deviceCode(ctx) }

    // Copies the text to the clipboard and confirms with a toast.
    fun copy(label: String, text: String) {
        (ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText(label, text))
        // The toast repeats the label, so the user sees which value was copied.
        Toast.makeText(ctx, "$label kopyalandı", Toast.LENGTH_SHORT).show()
    }

    Column(
        modifier = Modifier.width(u(820)).clip(RoundedCornerShape(u(26)))
            .background(Brush.linearGradient(listOf(Color(0xFF2A1B6B), Color(0xFF0E5A8A))))
            .padding(horizontal = u(30), vertical = u(22)),
        verticalArrangement = Arrangement.spacedBy(u(8)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("PRO PAKET · ÖMÜR BOYU   ", color = Color.White, fontSize = fs(28), fontWeight = FontWeight.Black)
            Text(PRO_PRICE, color = Color(0xFF7CF7FF), fontSize = fs(44), fontWeight = FontWeight.Black)
        }
        Text("Tek seferlik ödeme · abonelik yok · tüm özellikler sınırsız", color = Palette.sub, fontSize = fs(19), textAlign = TextAlign.Center)
        Spacer(Modifier.height(u(4)))
        // Card checkout: opens the Shopier page in the browser.
        PillButton("Kartla öde (Shopier)", primary = true, onClick = {
            copy("Kod", "BelsaVoPro $code")
            Log.i("CMTEST", "shopier button pressed")
            try {
                // The code is copied before this call so it is already on the clipboard when the
                // page opens. NEW_TASK lets the start work from a context that is not an Activity,
                // and catching Throwable covers the case where no activity can handle the link.
                ctx.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(SHOPIER_URL)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } catch (t: Throwable) {
                Toast.makeText(ctx, "Shopier açılamadı: $SHOPIER_URL", Toast.LENGTH_LONG).show()
            }
        })
        Text("Kredi / banka kartı, taksit imkânı · ya da", color = Palette.sub, fontSize = fs(18))
        Text("Havale / EFT ile ödeme", color = Color.White, fontSize = fs(22), fontWeight = FontWeight.Bold)
        Text("$PAY_BANK · Alıcı: $PAY_NAME", color = Color.White, fontSize = fs(21))
        Row(horizontalArrangement = Arrangement.spacedBy(u(14)), verticalAlignment = Alignment.CenterVertically) {
            Text(PAY_IBAN, color = Color(0xFF7CF7FF), fontSize = fs(26), fontWeight = FontWeight.Bold)
            // Removing spaces gives one unbroken string for pasting, e.g. "AB12 3456" becomes
            // "AB123456".
            PillButton("IBAN'ı kopyala", onClick = { copy("IBAN", PAY_IBAN.replace(" ", "")) })
        }
        Row(horizontalArrangement = Arrangement.spacedBy(u(14)), verticalAlignment = Alignment.CenterVertically) {
            Text("Açıklamaya yazın:  BelsaVoPro $code", color = Color.White, fontSize = fs(22), fontWeight = FontWeight.SemiBold)
            // Copies exactly the same string as the card and support buttons, so the reference
            // typed into a transfer matches what is sent elsewhere.
            PillButton("Kodu kopyala", onClick = { copy("Kod", "BelsaVoPro $code") })
        }
        Row(horizontalArrangement = Arrangement.spacedBy(u(14)), verticalAlignment = Alignment.CenterVertically) {
            Text("Destek (7/24): Telegram kanalımız", color = Color.White, fontSize = fs(20))
            PillButton("Telegram kanalına git", primary = true, onClick = {
                copy("Kod", "BelsaVoPro $code")
                Log.i("CMTEST", "telegram button pressed")
                try {
                    // Same pattern as the card button: copy the code, start the Telegram link in a
                    // new task, and fall back to a long toast showing the link if starting fails.
                    ctx.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(SUPPORT_TELEGRAM)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                } catch (t: Throwable) {
                    Toast
                        .makeText(ctx, "Telegram açılamadı: $SUPPORT_TELEGRAM", Toast.LENGTH_LONG)
                        .show()
                }
            })
        }
        Text(
            "Dekontu (ya da Shopier sipariş numarasını) ve telefon kodunuzu kanalda değil, yöneticiye ÖZELDEN gönderin. Lisans anahtarınız özelden iletilir; aşağıdaki kutuya yazın.",
            color = Palette.sub, fontSize = fs(18), textAlign = TextAlign.Center
        )
    }
}

@Composable
internal fun LicenseForm(onDone: () -> Unit = {}) {
    val ctx = LocalContext.current
    // key holds the typed license key, msg the last error shown in red, and busy whether an
    // activation request is still pending.
    var key by remember { mutableStateOf("") }
    val msgS = remember { mutableStateOf<String?>(null) }; var msg by msgS
    val busyS = remember { mutableStateOf(false) }; var busy by busyS
    Column(
        verticalArrangement = Arrangement.spacedBy(u(16)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Every edit is uppercased and clears msg, so an old error disappears as soon as the user
        // changes the key.
        SearchField(key, { key = it.uppercase(); msg = null }, "XXXX-XXXX-XXXX-XXXX",
            modifier = Modifier.width(u(620)), onSearch = { })
        // While busy, a second tap returns at once, so only one License.activate call can be
        // pending, and the label switches to a verifying text meanwhile.
        PillButton(if (busy) "Doğrulanıyor…" else "Etkinleştir", icon = Icons.Filled.LockOpen, primary = true, onClick = {
            if (busy) return@PillButton
            busy = true; msg = null
            License.activate(ctx, key, LicenseResultHandler(ctx, onDone, busyS, msgS))
        })
        // The error line is composed only while msg is non-null, so it takes no space until a
        // failure occurs.
        msg?.let {
            Text(it, color = Color(0xFFFF6B7A), fontSize = fs(20),
                modifier = Modifier.width(u(820)), textAlign = TextAlign.Center)
        }
    }
}

@Composable
fun LicenseScreen() {
    ScreenFrame(title = "Lisans") {
        // Trial time left, the Pro offer and the key form; an activated licence shows its status.
        LicenseScreenContent.invoke()
    }
}

/**
 * Blocking gate shown once the trial has ended: the Pro purchase offer and the
 * license key form.
 */
@Composable
fun LicenseGate() {
    // The gate is centered in the screen, and its column scrolls vertically so the offer and the
    // form stay reachable on short displays; the padding sits inside the scrolled content.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier.width(u(980)).glass(u(30))
                .verticalScroll(rememberScrollState())
                .padding(u(40)),
            verticalArrangement = Arrangement.spacedBy(u(14)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("BELSAVO PRO", color = Color.White, fontSize = fs(48), fontWeight = FontWeight.Black)
            Text("24 saatlik deneme süresi doldu", color = Palette.neonLight, fontSize = fs(28),
                fontWeight = FontWeight.SemiBold)
            Text(
                "Kullanmaya devam etmek için Pro paketi bir kez satın alın: ömür boyu sizin.",
                color = Palette.sub, fontSize = fs(22), textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(u(8)))
            ProOffer()
            // No onDone is passed, so the gate does not dismiss itself; after success, only
            // License.activate's state change does.
            LicenseForm()
        }
    }
}
