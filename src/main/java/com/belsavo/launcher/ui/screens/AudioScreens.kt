/*
 * Builds two Compose settings screens: an equalizer screen and a Bluetooth audio delay (A/V sync)
 * screen. The equalizer screen probes the device on entry, reads band levels and effect strengths
 * from Prefs, and draws one vertical slider per band plus three effect seek bars. Each change
 * writes its value and then calls Equalizers.updateAll so the stored settings are applied. Band
 * levels are millibels, and the sliders work in 0..1 fractions mapped to the device's min/max
 * range. The A/V sync screen switches AvSync between automatic and manual modes and sends every
 * fine adjustment through changeAvSync.
 */
package com.belsavo.launcher.ui.screens

import android.content.Context
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AutoFixHigh
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.RestartAlt
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.belsavo.launcher.data.Prefs
import com.belsavo.launcher.media.AvSync
import com.belsavo.launcher.media.Equalizers
import com.belsavo.launcher.ui.Empty
import com.belsavo.launcher.ui.Palette
import com.belsavo.launcher.ui.PillButton
import com.belsavo.launcher.ui.ScreenFrame
import com.belsavo.launcher.ui.SeekBar
import com.belsavo.launcher.ui.fs
import com.belsavo.launcher.ui.glass
import com.belsavo.launcher.ui.u
import kotlin.math.abs
import kotlin.math.roundToInt

// ─────────────────────────── Ekolayzır ───────────────────────────

// Applies the stored equalizer settings; the equalizer's controls call it by both names.
internal fun pushEqualizer() = Equalizers.updateAll()
internal fun equalizerScreenPush() = Equalizers.updateAll()

/**
 * Shows the equalizer controls, or a message when support is missing or info is null. info is read
 * before that check, so the reset button in the actions slot receives it even when it is null.
 */
@Composable
fun EqualizerScreen() {
    val ctx = LocalContext.current
    // Keyed on Unit, so probe runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { Equalizers.probe(ctx) }
    val info = Equalizers.info.value
    val on = Prefs.eqEnabled.value

    // Every control below writes its value first and then calls this, so updateAll runs after the
    // new value is stored.
    fun push() = Equalizers.updateAll()

    ScreenFrame(
        title = "Ekolayzır",
        actions = {
            Text(if (on) "Açık" else "Kapalı", color = Palette.sub, fontSize = fs(22))
            Switch(
                checked = on,
                onCheckedChange = { Prefs.setEqEnabled(it); push() },
                colors = SwitchDefaults.colors(checkedTrackColor = Palette.accent().first)
            )
            PillButton("Sıfırla", Icons.Filled.RestartAlt, onClick = EqualizerReset(info))
        }
    ) {
        // return@ScreenFrame leaves only the content lambda, so the title, switch and reset button
        // still render.
        if (!Equalizers.supported.value || info == null) {
            Empty("Bu cihaz ses efektlerini (ekolayzır) desteklemiyor.")
            return@ScreenFrame
        }
        // Kayıtlı bantları cihaza uydur.
        if (Prefs.eqBands.size != info.bands) {
            Prefs.setEqBands(List(info.bands) { 0 })
        }

        Column(Modifier.fillMaxSize()) {
            // Presetler
            LazyRow(horizontalArrangement = Arrangement.spacedBy(u(10))) {
                // The position in info.presets is what usePreset receives; only the displayed
                // label goes through presetTr.
                itemsIndexed(info.presets) { index, name ->
                    PillButton(presetTr(name), onClick = { Equalizers.usePreset(ctx, index) })
                }
            }
            Spacer(Modifier.height(u(18)))

            // weight(1f) gives this row all the height left after the presets and spacer. Inside
            // it, the sliders take 1.4 parts of the width and the effects take 1 part, roughly 58%
            // to 42% before the spacer.
            Row(Modifier.fillMaxWidth().weight(1f)) {
                // Dikey frekans sliderları
                Row(
                    Modifier
                        .weight(1.4f)
                        .fillMaxHeight()
                        .glass(u(20), 0.7f)
                        .padding(u(16)),
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    for (band in 0 until info.bands) {
                        // getOrElse falls back to 0 dB if the stored list is shorter than the band
                        // count.
                        val level = Prefs.eqBands.getOrElse(band) { 0 }
                        Column(
                            Modifier.fillMaxHeight(),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Millibels divided by 100 give dB, so 350 shows "+3.5 dB" and -1200
                            // shows "-12.0 dB". format uses the default locale, so the decimal
                            // separator can be a comma.
                            Text("%+.1f dB".format(level / 100f), color = Color.White, fontSize = fs(17))
                            // Maps level to a fraction and back. With minMb -1500 and maxMb 1500,
                            // a level of 300 gives (300+1500)/3000 = 0.6, and a drag to 0.6 gives
                            // -1500 + 0.6*3000 = 300 mb. The change goes to Equalizers.setBand,
                            // not straight to Prefs.
                            VerticalSlider(
                                modifier = Modifier
                                    .weight(1f)
                                    .width(u(70))
                                    .padding(vertical = u(8)),
                                fraction = (level - info.minMb).toFloat() / (info.maxMb - info.minMb),
                                enabled = on,
                                onChange = { f ->
                                    val mb = (info.minMb + f * (info.maxMb - info.minMb)).roundToInt()
                                    Equalizers.setBand(band, mb)
                                    push()
                                }
                            )
                            // A missing center frequency is shown as "0 Hz".
                            Text(freq(info.centersHz.getOrElse(band) { 0 }), color = Palette.sub, fontSize = fs(17))
                        }
                    }
                }

                Spacer(Modifier.width(u(18)))

                // Efekt düğmeleri
                Column(
                    Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .glass(u(20), 0.7f)
                        .padding(u(22)),
                    verticalArrangement = Arrangement.SpaceEvenly
                ) {
                    // Bass and surround use a 0..1000 strength scale and loudness uses 0..1500.
                    // Effect turns these into a percentage, so a loudness of 750 shows as %50.
                    Effect("Bas güçlendirme", Prefs.bassBoost.intValue, 1000, on) {
                        Prefs.setBass(it); push()
                    }
                    Effect("Çevresel ses (surround)", Prefs.virtualizer.intValue, 1000, on) {
                        Prefs.setVirtualizer(it); push()
                    }
                    Effect("Ses yükseltme", Prefs.loudness.intValue, 1500, on) {
                        Prefs.setLoudness(it); push()
                    }
                    Text(
                        "Ekolayzır BelsaVo'nın müzik, radyo, IPTV ve video oynatıcılarında çalışır.",
                        color = Palette.dim,
                        fontSize = fs(17)
                    )
                }
            }
        }
    }
}

/**
 * Shows a labelled seek bar over 0..max. The percent sign comes before the number. A fraction f
 * from SeekBar is scaled back as f*max, so 0.25 with max 1000 gives 250. A value above max is
 * passed to SeekBar as a fraction above 1 without coercion here.
 */
@Composable
private fun Effect(label: String, value: Int, max: Int, enabled: Boolean, onChange: (Int) -> Unit) {
    Column {
        Row(Modifier.fillMaxWidth()) {
            Text(label, color = Color.White, fontSize = fs(21), fontWeight = FontWeight.Medium)
            Spacer(Modifier.weight(1f))
            Text("%${(100f * value / max).roundToInt()}", color = Palette.sub, fontSize = fs(19))
        }
        SeekBar(
            Modifier
                .fillMaxWidth()
                .height(u(40)),
            value.toFloat() / max,
            enabled,
            { f -> onChange((f * max).roundToInt()) }
        )
    }
}

/**
 * Fraction 1 is the top and 0 is the bottom. Taps and drags both report the fraction at the
 * pointer's y. Each pointerInput is keyed on enabled, so its detector restarts when enabled
 * changes. While disabled, the block returns at once and no input is handled.
 */
@Composable
private fun VerticalSlider(
    modifier: Modifier,
    fraction: Float,
    enabled: Boolean,
    onChange: (Float) -> Unit
) {
    // Coercion is for drawing only; onChange always reports values it clamps itself.
    val f = fraction.coerceIn(0f, 1f)
    Canvas(
        modifier
            .pointerInput(enabled) {
                // y is measured from the top, hence 1 - y/height. On a 400 px tall canvas, a tap
                // at y=100 gives 0.75 and y=400 gives 0. Clamping keeps out-of-bounds positions in
                // 0..1.
                if (enabled) detectTapGestures { p -> onChange((1f - p.y / size.height).coerceIn(0f, 1f)) }
            }
            .pointerInput(enabled) {
                // Only the absolute pointer position is used, not the drag delta, and onChange
                // fires on every move event.
                if (enabled) detectVerticalDragGestures { change, _ ->
                    onChange((1f - change.position.y / size.height).coerceIn(0f, 1f))
                }
            }
    ) {
        // The track is 16% of the canvas width, and cx offsets it so it is centered horizontally.
        val w = size.width * 0.16f
        val cx = (size.width - w) / 2
        val cy = size.height / 2
        // Yuva
        drawRoundRect(Color.White.copy(0.18f), Offset(cx, 0f), Size(w, size.height), cornerRadius = CornerRadius(w, w))
        // 0 dB orta çizgiden artış/azalış çubuğu
        val top = size.height * (1f - f)
        // The fill runs between the thumb and the vertical middle, so it grows up for fractions
        // above 0.5 and down below. With height 400 and f=0.75, top=100 and cy=200, so the bar
        // starts at 100 with height 100. The middle marks fraction 0.5, which is (minMb+maxMb)/2.
        drawRoundRect(
            brush = Brush.verticalGradient(listOf(Color(0xFF7FE0FF), Color(0xFF2E8BFF))),
            topLeft = Offset(cx, minOf(top, cy)),
            size = Size(w, abs(top - cy)),
            cornerRadius = CornerRadius(w, w)
        )
        // Orta kılavuz (0 dB)
        drawLine(Color.White.copy(0.35f), Offset(cx - w, cy), Offset(cx + 2 * w, cy), strokeWidth = 2f)
        // Tutamak
        val thumb = if (enabled) Color.White else Color.White.copy(0.4f)
        // Halo radius is 30% of the width and thumb radius is 20%, both centered horizontally at
        // the fill's top edge.
        drawCircle(Color(0xFF2FA8FF).copy(alpha = 0.4f), size.width * 0.3f, Offset(size.width / 2, top))
        drawCircle(thumb, size.width * 0.2f, Offset(size.width / 2, top))
    }
}

/**
 * 3600 gives "3.6 kHz" and 1000 gives "1.0 kHz", which becomes "1 kHz" because ".0 " is removed.
 * Values under 1000 stay in Hz, e.g. "60 Hz".
 */
private fun freq(hz: Int): String =
    if (hz >= 1000) "%.1f kHz".format(hz / 1000f).replace(".0 ", " ") else "$hz Hz"

/** Cihazdan gelen preset adını Türkçeleştirir. */
internal fun presetTr(name: String): String = when (name.lowercase()) {
    "normal" -> "Normal"; "classical" -> "Klasik"; "dance" -> "Dans"
    "flat" -> "Düz"; "folk" -> "Halk"; "heavy metal" -> "Metal"
    "hip hop" -> "Hip Hop"; "jazz" -> "Caz"; "pop" -> "Pop"; "rock" -> "Rock"
    else -> name
}

// ─────────────────────── Bluetooth ses gecikmesi (A/V sync) ───────────────────────

// Stores a manual A/V offset in ms and applies it; the A/V sync controls call it.
// The offset is stored before refresh runs, so the refresh sees the new offset.
internal fun changeAvSync(ctx: Context, ms: Int) {
    Prefs.setAvManual(ms)
    AvSync.refresh(ctx)
}

/**
 * est holds a pair: first is the estimated delay in ms and second is the detected output's label.
 * It is plain remembered state, so it changes only when this screen reassigns it.
 */
@Composable
fun AvSyncScreen() {
    val ctx = LocalContext.current
    // remember makes the initial estimate run once per entry instead of on each recomposition.
    var est by remember { mutableStateOf(AvSync.estimate(ctx)) }
    // The estimate is taken again after refresh, so the shown value reflects what refresh found.
    LaunchedEffect(Unit) {
        AvSync.refresh(ctx)
        est = AvSync.estimate(ctx)
    }
    val auto = Prefs.avAuto.value

    fun change(ms: Int) = changeAvSync(ctx, ms)

    ScreenFrame(
        title = "Bluetooth Ses Gecikmesi",
        actions = {
            PillButton("Bluetooth ayarları", Icons.Filled.Bluetooth, onClick = {
                runCatching {
                    ctx.startActivity(
                        android.content.Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS)
                            .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
            })
            PillButton("Test videosu", Icons.Filled.PlayCircle, primary = true, onClick = {
                AvSync.playTest(ctx)
            })
        }
    ) {
        Row(Modifier.fillMaxSize()) {
            // Sol: açıklama + kontroller
            Column(
                Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .glass(u(20), 0.7f)
                    .padding(u(26)),
                verticalArrangement = Arrangement.spacedBy(u(18))
            ) {
                Text("Ses görüntüden geç ya da erken mi geliyor?", color = Color.White,
                    fontSize = fs(27), fontWeight = FontWeight.Bold)
                Text(
                    "Otomatik mod, ses çıkışını (Bluetooth, Android Auto, USB) algılayıp gecikmeyi kendisi ayarlar. " +
                    "Hâlâ kayma varsa aşağıdan ince ayar yapın: ses geç geliyorsa artırın, erken geliyorsa azaltın. " +
                    "Test videosunda ışık ve bip aynı anda olduğunda ayar doğrudur.",
                    color = Palette.sub, fontSize = fs(20)
                )

                Row(horizontalArrangement = Arrangement.spacedBy(u(14))) {
                    // Only switching to automatic refreshes est, because est is shown only in
                    // automatic mode.
                    PillButton("Otomatik", Icons.Filled.AutoFixHigh, primary = auto, onClick = {
                        AvSync.setAuto(ctx, true); est = AvSync.estimate(ctx)
                    })
                    PillButton("Manuel", Icons.Filled.Tune, primary = !auto, onClick = {
                        AvSync.setAuto(ctx, false)
                    })
                }

                // The detected output line is shown only in automatic mode.
                if (auto) {
                    Text("Algılanan çıkış: ${est.second}  →  ${est.first} ms",
                        color = Palette.neonLight, fontSize = fs(21))
                }
                Text(
                    "Not: YouTube kendi web oynatıcısını kullandığı için bu ayar YouTube'a uygulanamaz; " +
                    "IPTV, video, radyo ve müzikte çalışır.",
                    color = Palette.dim, fontSize = fs(17)
                )
            }

            Spacer(Modifier.width(u(18)))

            // Sağ: ince ayar + görsel
            Column(
                Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .glass(u(20), 0.7f)
                    .padding(u(26)),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                Text("Uygulanan gecikme", color = Palette.sub, fontSize = fs(22))
                // The large number comes from AvSync.effectiveMs. The line below it only describes
                // the parts using est and the stored manual value.
                Text("${AvSync.effectiveMs.value} ms", color = Color.White, fontSize = fs(72),
                    fontWeight = FontWeight.Black)
                Text(
                    if (auto) "otomatik ${est.first} ms  +  ince ayar ${Prefs.avManualMs.intValue} ms" else "manuel",
                    color = Palette.sub, fontSize = fs(18),
                    textAlign = TextAlign.Center
                )

                Spacer(Modifier.height(u(24)))

                // İnce ayar kaydırıcısı: −1000 ms … +1500 ms
                val manual = Prefs.avManualMs.intValue
                // Maps -1000..1500 ms onto 0..1. A manual value of 0 gives 1000/2500 = 0.4 and 250
                // gives 0.5. Going back, f=0.4 gives -1000 + 0.4*2500 = 0.
                SeekBar(
                    Modifier
                        .fillMaxWidth()
                        .height(u(46)),
                    (manual + 1000f) / 2500f,
                    true,
                    { f -> change((-1000 + f * 2500).roundToInt()) }
                )
                Row(Modifier.fillMaxWidth()) {
                    Text("−1000 ms (ses erken)", color = Palette.dim, fontSize = fs(16))
                    Spacer(Modifier.weight(1f))
                    Text("+1500 ms (ses geç)", color = Palette.dim, fontSize = fs(16))
                }

                Spacer(Modifier.height(u(18)))
                Row(horizontalArrangement = Arrangement.spacedBy(u(12))) {
                    // Steps are added to the manual value read in this composition and passed on
                    // without clamping here, so 1480 + 50 gives 1530.
                    PillButton("−50", Icons.Filled.Remove, onClick = { change(manual - 50) })
                    PillButton("−10", onClick = { change(manual - 10) })
                    // Sets the fine offset to zero; in automatic mode, the detected delay still
                    // shows.
                    PillButton("0", onClick = { change(0) })
                    PillButton("+10", onClick = { change(manual + 10) })
                    PillButton("+50", Icons.Filled.Add, onClick = { change(manual + 50) })
                }
            }
        }
    }
}
