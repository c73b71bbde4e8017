/*
 * Shows a full-screen now-playing view: cover, title, artist, a seek slider or live badge,
 * transport buttons, and a side queue list when more than one track is queued. PlayerScreen polls
 * AudioPlayer for position and duration every 500 ms and reads its other values directly while
 * composing. Taps call AudioPlayer methods. MusicVisualizer runs a per-frame loop that writes the
 * frame time into state, which makes its Canvas redraw. Each redraw eases 32 remembered level and
 * peak arrays toward a target and draws them in one of three styles taken from Prefs.vizStyle.
 * Ctrl is the shared icon button for the smaller controls.
 */
package com.belsavo.launcher.ui.screens

import android.os.Build
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material.icons.filled.RepeatOne
import androidx.compose.material.icons.filled.Shuffle
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import com.belsavo.launcher.data.formatDuration
import com.belsavo.launcher.data.Prefs
import com.belsavo.launcher.media.AudioPlayer
import com.belsavo.launcher.media.Spectrum
import com.belsavo.launcher.ui.Empty
import com.belsavo.launcher.ui.NowPlayingCover
import com.belsavo.launcher.ui.Palette
import com.belsavo.launcher.ui.ScreenFrame
import com.belsavo.launcher.ui.accentFill
import com.belsavo.launcher.ui.clickable
import com.belsavo.launcher.ui.fs
import com.belsavo.launcher.ui.glass
import com.belsavo.launcher.ui.u
import kotlin.math.sin

/** 0: Çubuk · 1: Ayna · 2: Dalga */
private val VIZ_NAMES = listOf("Çubuk", "Ayna", "Dalga")

// ───────────────────────── Yayın Tam Ekran Player ─────────────────────────

@Composable
fun PlayerScreen() {
    // pos and dur come only from the polling loop below, so the slider can trail real playback by
    // up to 500 ms. drag holds the slider fraction while the user is dragging and is null at all
    // other times.
    var pos by remember { mutableLongStateOf(0L) }
    var dur by remember { mutableLongStateOf(0L) }
    var drag by remember { mutableStateOf<Float?>(null) }
    // The Unit key starts this loop once when the screen enters composition. The loop is cancelled
    // at its delay when the screen leaves, which is the only way the while(true) ends.
    LaunchedEffect(Unit) {
        while (true) {
            pos = AudioPlayer.position()
            dur = AudioPlayer.duration()
            kotlinx.coroutines.delay(500)
        }
    }
    ScreenFrame("Şimdi Çalıyor", tall = true, {}) {
        if (!AudioPlayer.hasMedia.value) {
            Empty("Şu an çalan bir şey yok.") {}
        } else {
            // The clip keeps the blurred backdrop and all content inside the rounded corners.
            Box(
                Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(u(20)))
            ) {
                // Albümün bulanık büyük kopyası → dekoratif zemin (yalnızca API 31+).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Below API 31 the backdrop is not drawn at all, so older devices show only
                    // the content over the frame's own background.
                    NowPlayingCover(
                        Modifier
                            .fillMaxSize()
                            .blur(48.dp)
                            .alpha(0.32f)
                    )
                }
                Row(Modifier.fillMaxSize().padding(u(22))) {
                    // weight(1f) gives this column whatever width is left after the fixed 440-wide
                    // queue panel, or the full row when that panel is absent.
                    Column(Modifier.weight(1f).fillMaxHeight()) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Sol: büyük kapak
                            NowPlayingCover(
                                Modifier
                                    .size(u(320))
                                    .shadow(
                                        u(28), RoundedCornerShape(u(26)),
                                        ambientColor = Palette.neon, spotColor = Palette.neon
                                    )
                                    .clip(RoundedCornerShape(u(26)))
                                    .border(u(2), Color.White.copy(alpha = 0.3f), RoundedCornerShape(u(26)))
                            )
                            Spacer(Modifier.width(u(36)))
                            Column(Modifier.weight(1f)) {
                                Text(
                                    "ŞİMDİ ÇALIYOR",
                                    color = Palette.neonLight,
                                    fontSize = fs(19),
                                    fontWeight = FontWeight.Bold,
                                    letterSpacing = 0.12.em
                                )
                                Spacer(Modifier.height(u(6)))
                                Text(
                                    AudioPlayer.title.value.ifBlank { "Bilinmeyen parça" },
                                    color = Color.White,
                                    fontSize = fs(46),
                                    fontWeight = FontWeight.ExtraBold,
                                    lineHeight = fs(50),
                                    maxLines = 2,
                                    overflow = TextOverflow.Ellipsis
                                )
                                Spacer(Modifier.height(u(4)))
                                Text(
                                    AudioPlayer.artist.value,
                                    color = Palette.sub,
                                    fontSize = fs(32),
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                                Spacer(Modifier.height(u(18)))
                                // dur > 0 also guards the division on the next line. A non-live
                                // item whose duration is still 0 falls through to the live badge.
                                if (!AudioPlayer.isLive.value && dur > 0) {
                                    // While dragging, the thumb follows drag, so polling cannot
                                    // snap it back. Otherwise it shows the played fraction; for
                                    // example, pos 30000 with dur 120000 gives 0.25. The clamp
                                    // covers pos running past dur.
                                    val shown = drag ?: (pos.toFloat() / dur).coerceIn(0f, 1f)
                                    // On release the fraction is turned back into a position, for
                                    // example 0.5 × 240000 = 240000 / 2 = 120000, in the same
                                    // units as duration(). drag is then cleared so the thumb
                                    // follows pos again.
                                    Slider(
                                        value = shown, onValueChange = { drag = it },
                                        onValueChangeFinished = { drag?.let { AudioPlayer.seekTo((it * dur).toLong()) }; drag = null },
                                        modifier = Modifier.fillMaxWidth().height(u(40)),
                                        colors = SliderDefaults.colors(
                                            thumbColor = Color.White,
                                            activeTrackColor = Palette.neon,
                                            inactiveTrackColor = Color.White.copy(alpha = 0.22f)
                                        )
                                    )
                                    Row(Modifier.fillMaxWidth()) {
                                        // The elapsed label uses shown rather than pos, so it
                                        // previews the drag target before the seek happens. The
                                        // ifBlank fallback covers a blank result from
                                        // formatDuration.
                                        Text(
                                            formatDuration((shown * dur).toLong()).ifBlank { "0:00" },
                                            color = Palette.sub,
                                            fontSize = fs(24)
                                        )
                                        Spacer(Modifier.weight(1f))
                                        Text(formatDuration(dur), color = Palette.sub, fontSize = fs(24))
                                    }
                                } else {
                                    Text(
                                        "●  CANLI YAYIN", color = Color(0xFFFF5A6E),
                                        fontSize = fs(28), fontWeight = FontWeight.Bold
                                    )
                                }
                                Spacer(Modifier.height(u(14)))
                                // Kontroller
                                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                                    // Ctrl takes raw sizes that it passes through u(). The shuffle
                                    // icon is dimmed when shuffle is off.
                                    Ctrl(Icons.Filled.Shuffle, 56, active = AudioPlayer.shuffle.value, label = "Karışık") {
                                        AudioPlayer.toggleShuffle()
                                    }
                                    Spacer(Modifier.width(u(30)))
                                    Ctrl(Icons.Filled.SkipPrevious, 84, label = "Önceki") { AudioPlayer.previous() }
                                    Spacer(Modifier.width(u(30)))
                                    // The play/pause button is built inline because it needs a
                                    // shadow and accent fill that Ctrl lacks. The shadow comes
                                    // before clip so it is not cut off, and clickable comes after
                                    // clip so the touch feedback stays circular.
                                    Box(
                                        Modifier
                                            .size(u(122))
                                            .shadow(u(24), CircleShape, ambientColor = Palette.neon, spotColor = Palette.neon)
                                            .accentFill(u(61), Palette.accent())
                                            .clip(CircleShape)
                                            .clickable { AudioPlayer.toggle() },
                                        contentAlignment = Alignment.Center
                                    ) {
                                        Icon(
                                            if (AudioPlayer.playing.value) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                                            contentDescription = "Oynat/Duraklat", modifier = Modifier.size(u(74)), tint = Color.White
                                        )
                                    }
                                    Spacer(Modifier.width(u(30)))
                                    Ctrl(Icons.Filled.SkipNext, 84, label = "Sonraki") { AudioPlayer.next() }
                                    Spacer(Modifier.width(u(30)))
                                    // repeat.intValue 0 shows a dimmed Repeat icon, 1 shows
                                    // RepeatOne, and any other value shows a bright Repeat icon.
                                    // cycleRepeat decides the next value.
                                    Ctrl(
                                        if (AudioPlayer.repeat.intValue == 1) Icons.Filled.RepeatOne else Icons.Filled.Repeat,
                                        56, active = AudioPlayer.repeat.intValue != 0, label = "Tekrar"
                                    ) { AudioPlayer.cycleRepeat() }
                                }
                            }
                        }
                        Spacer(Modifier.height(u(16)))
                        // weight(1f) lets the visualizer take all height left below the cover row.
                        // Passing playing lets it start or wind down its animation.
                        MusicVisualizer(Modifier.fillMaxWidth().weight(1f), AudioPlayer.playing.value)
                    }

                    // Sıradaki panel (kuyrukta birden fazla parça varsa)
                    val queue = AudioPlayer.queue.value
                    // A queue of one or zero tracks hides the panel, and the left column then
                    // takes the full width.
                    if (queue.size > 1) {
                        Spacer(Modifier.width(u(22)))
                        Column(
                            Modifier
                                .width(u(440))
                                .fillMaxHeight()
                                .glass(u(20), 0.75f)
                                .padding(u(16))
                        ) {
                            Text("Sıradaki", color = Color.White, fontSize = fs(30), fontWeight = FontWeight.Bold)
                            Spacer(Modifier.height(u(10)))
                            val listState = rememberLazyListState()
                            // Reading the index here makes it the effect key, so the list scrolls
                            // again each time the current track changes. coerceAtLeast(0) turns a
                            // negative index into a scroll to the top.
                            val cur = AudioPlayer.index.intValue
                            LaunchedEffect(cur) {
                                listState.animateScrollToItem(AudioPlayer.index.intValue.coerceAtLeast(0))
                            }
                            LazyColumn(
                                state = listState,
                                verticalArrangement = Arrangement.spacedBy(u(8)),
                                content = {
                                    itemsIndexed(queue) { i, tr ->
                                        val active = i == AudioPlayer.index.intValue
                                        Row(
                                            Modifier
                                                .fillMaxWidth()
                                                .clip(RoundedCornerShape(u(14)))
                                                .background(if (active) Palette.neon.copy(alpha = 0.25f) else Palette.card)
                                                .clickable { AudioPlayer.jumpTo(i) }
                                                .padding(horizontal = u(14), vertical = u(12)),
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            Column(
                                                Modifier
                                                    .weight(1f)
                                                    .fillMaxWidth()
                                            ) {
                                                Text(
                                                    tr.title,
                                                    color = if (active) Palette.neonLight else Color.White,
                                                    fontSize = fs(24),
                                                    fontWeight = if (active) FontWeight.Bold else FontWeight.Medium,
                                                    maxLines = 2,
                                                    overflow = TextOverflow.Ellipsis
                                                )
                                                // The artist line is left out entirely when blank,
                                                // so such rows are one text block shorter.
                                                if (tr.artist.isNotBlank()) Text(tr.artist, color = Palette.sub, fontSize = fs(20), maxLines = 1, overflow = TextOverflow.Ellipsis)
                                            }
                                        }
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws a tappable icon whose tint is white when active and 45% white otherwise. clip comes before
 * clickable so touch feedback is circular. label becomes the accessibility description.
 */
@Composable
private fun Ctrl(icon: ImageVector, size: Int, active: Boolean = true, label: String? = null, onClick: () -> Unit) {
    Icon(icon, contentDescription = label, modifier = Modifier.size(u(size)).clip(CircleShape).clickable(onClick),
        tint = if (active) Color.White else Color.White.copy(alpha = 0.45f))
}

/* ───────────────────────── 3 Tarzlı Ses Görsellemesi ─────────────────────────
   - Çubuk: dolgun çubuklar + tepe-düşüşü (peak hold)
   - Ayna: X ekseninde simetrik (merkezden yansımalı)
   - Dalga: pürüzsüz yumuşatılmış dalga, dolgulu/çizgili
   Gerçek spektrum ya da (yoksa) simüle seviye; dokununca tarz değişir. */
@Composable
fun MusicVisualizer(modifier: Modifier, playing: Boolean) {
    // 32 bands. The level, peak and hold arrays are remembered, so smoothing carries on across
    // frames and recompositions. They are mutated inside the draw block, not through state.
    val n = 32
    val lv = remember { FloatArray(n) }
    val peak = remember { FloatArray(n) }
    // Counts down in frames, one per redraw, before a peak starts to fall.
    val hold = remember { IntArray(n) }   // her çubuğun tepe-bekleme sayacı
    // Read on every composition. The tap handler and the badge both use this value, and the when
    // below treats any value other than 0 or 1 as the wave style.
    val style = Prefs.vizStyle.intValue   // dokundukça döner
    val neon = Palette.neon
    val neonLight = Palette.neonLight
    val accent = Palette.t.accent
    val rimLight = Palette.t.rimLight
    // Writing this state each frame invalidates the Canvas, because the draw block reads it.
    // Nothing else drives the redraws.
    val frame = remember { mutableLongStateOf(0L) }

    // Sürekli çizim döngüsü; çalmıyorsa yumuşakça söner.
    LaunchedEffect(playing) {
        while (true) {
            val idle = lv.none { it > 0.01f } && peak.none { it > 0.01f }
            if (!playing && idle) break
            // Suspends until the next display frame. The loop therefore runs at most once per
            // frame.
            withFrameNanos { t -> frame.longValue = t }
        }
    }

    Box(
        modifier
            .clip(RoundedCornerShape(u(18)))
            .clickable { Prefs.setVizStyle((style + 1) % VIZ_NAMES.size) }
    ) {
    Canvas(Modifier.fillMaxSize().graphicsLayer()) {
        val t = frame.longValue
        // A null target means paused, and every band eases toward 0. Live spectrum data is used
        // when available. Otherwise each band follows a sine with speed 2.1 + (i % 7) × 0.43 per
        // second and phase i × 0.7. Its 0.3 swing is tapered by 1 − i/51.2. Band 0 moves between
        // 0.05 and 0.65, while band 31 stays near 0.35 ± 0.12.
        val target: FloatArray? = if (!playing) null
            else if (Spectrum.live()) Spectrum.levelsAt()
            else FloatArray(n) { i ->
                (0.35f + 0.3f * sin(t / 1_000_000_000f * (2.1f + (i % 7) * 0.43f) + i * 0.7f) *
                        (1f - i / (n * 1.6f))).coerceIn(0f, 1f)
            }
        // Yumuşat + tepe-düşüşü (peak hold)
        for (i in 0 until n) {
            // getOrNull treats any band missing from a shorter spectrum array as 0.
            val tv = target?.getOrNull(i) ?: 0f
            // Rises are fast and falls are slow. A rise covers 65% of the gap per frame, so 0.2
            // toward 1.0 becomes 0.72. A fall keeps 90% and blends in 10% of the target, so 0.72
            // toward 0 becomes 0.648.
            lv[i] = if (tv > lv[i]) lv[i] + (tv - lv[i]) * 0.65f else lv[i] * 0.9f + tv * 0.10f
            // A new high sets the peak and holds it for 18 frames. After that the peak drops 0.014
            // per frame, floored at 0, so a peak of 1.0 needs about 72 more frames to reach 0.
            if (lv[i] >= peak[i]) { peak[i] = lv[i]; hold[i] = 18 }
            else if (hold[i] > 0) hold[i]--
            else peak[i] = (peak[i] - 0.014f).coerceAtLeast(0f)
        }
        // The glow alpha is 0.10 + avg × 0.22, so an energy of 0.5 gives 0.21.
        val avg = Spectrum.energy(lv)

        // Arka parıltı (sesle canlanır)
        drawRect(Brush.radialGradient(listOf(neon.copy(alpha = 0.10f + avg * 0.22f), Color.Transparent),
            center = Offset(size.width / 2f, size.height), radius = size.width * 0.7f))

        // Each band gets an equal slot of width / 32. Every style positions bars from this step.
        val step = size.width / n
        when (style) {
            // ── 0: ÇUBUK — dolgun gövde + gölge + tepe ──
            0 -> {
                // The baseline sits at 82% of the height to leave room for the shadow below. Bars
                // fill 68% of their slot, centred by (step − w) / 2. The 3 px minimum keeps silent
                // bars visible.
                val base = size.height * 0.82f
                val w = step * 0.68f
                for (i in 0 until n) {
                    val x = i * step + (step - w) / 2f
                    val h = (lv[i] * base).coerceAtLeast(3f)
                    drawRoundRect(Brush.verticalGradient(listOf(neonLight, accent), startY = base - h, endY = base),
                        Offset(x, base - h), Size(w, h), CornerRadius(w / 3, w / 3))
                    // Gölge
                    drawRoundRect(accent.copy(alpha = 0.18f), Offset(x, base + 3f),
                        Size(w, h * 0.22f), CornerRadius(w / 3, w / 3))
                    // Tepe-düşüşü
                    val py = base - peak[i] * base - 7f
                    // The peak cap is 5 px tall and sits 7 px above the peak height, so it floats
                    // just over the bar.
                    drawRoundRect(rimLight, Offset(x, py), Size(w, 5f), CornerRadius(2.5f, 2.5f))
                }
            }
            // ── 1: AYNA — X merkezden yansımalı, neonlu çizgi ──
            1 -> {
                val cy = size.height / 2f
                val w = step * 0.5f
                for (i in 0 until n) {
                    // Even bands go leftward from the centre and odd bands go rightward. With n =
                    // 32: i 0 goes to slot 15, i 1 to 16, i 2 to 14, i 3 to 17, and so on, until i
                    // 30 goes to 0 and i 31 to 31. Low bands end up in the middle, high bands at
                    // the edges, and each slot is used once.
                    val mirrored = if (i % 2 == 0) (n / 2 - 1 - i / 2) else (n / 2 + i / 2)
                    val x = mirrored * step + (step - w) / 2f
                    // Height reaches at most 95% of half the canvas, with a 2 px minimum. The bar
                    // spans cy − h to cy + h. Its glow strip reaches 0.4w past each side and 4 px
                    // past each end.
                    val h = (lv[i] * cy * 0.95f).coerceAtLeast(2f)
                    // Parıltı şeridi
                    drawRoundRect(neon.copy(alpha = 0.16f), Offset(x - w * 0.4f, cy - h - 4f),
                        Size(w * 1.8f, h * 2 + 8f), CornerRadius(w, w))
                    // Çizgi
                    drawRoundRect(Brush.verticalGradient(listOf(neonLight, accent, neonLight), startY = cy - h, endY = cy + h),
                        Offset(x, cy - h), Size(w, h * 2), CornerRadius(w / 2, w / 2))
                }
            }
            // ── 2: DALGA — yumuşak dolgulu eğri, üstte canlı çizgi ──
            else -> {
                // The wave's baseline sits at 90% of the height.
                val base = size.height * 0.9f
                // Each point becomes the control for a curve ending at the midpoint to the next
                // point, which rounds every corner. Band 0 sits at x = 0 while the others sit at
                // slot centres. The curve ends at the last midpoint, so the final line runs flat
                // at the last band's level to the right edge.
                fun wavePath(scale: Float, close: Boolean): Path = Path().apply {
                    moveTo(0f, base)
                    var px = 0f; var py = base - lv[0] * base * scale
                    lineTo(0f, py)
                    for (i in 1 until n) {
                        val x = i * step + step / 2f
                        val y = base - lv[i] * base * scale
                        quadraticBezierTo(px, py, (px + x) / 2f, (py + y) / 2f)
                        px = x; py = y
                    }
                    lineTo(size.width, py)
                    // Filled paths drop to the baseline and close back to the start. close false
                    // leaves an open outline for stroking.
                    if (close) { lineTo(size.width, base); close() }
                }
                // The layers are drawn back to front. First comes a faint fill at 55% height, then
                // a gradient fill at 92%, then a rounded 4 px stroke along the same 92% curve.
                drawPath(wavePath(0.55f, true), color = accent.copy(alpha = 0.22f))
                drawPath(wavePath(0.92f, true), brush = Brush.verticalGradient(
                    listOf(neonLight.copy(alpha = 0.55f), accent.copy(alpha = 0.05f)), startY = 0f, endY = base))
                drawPath(wavePath(0.92f, false), color = neonLight,
                    style = Stroke(width = 4f, cap = StrokeCap.Round))
            }
        }
    }
        // Tarz rozeti
        Text(
            VIZ_NAMES[style.coerceIn(0, VIZ_NAMES.lastIndex)],
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(u(8))
                .clip(RoundedCornerShape(u(10)))
                .background(Color.Black.copy(alpha = 0.35f))
                .padding(horizontal = u(10), vertical = u(3)),
            color = Color.White.copy(alpha = 0.8f),
            fontSize = fs(15)
        )
    }
}
