/*
 * Draws the launcher's bottom strip: a mini player above a row of navigation buttons, each placed
 * with Modifier.at and sized with u and fs. BottomBar shows MiniPlayer on every screen except the
 * player screen, then always shows NavBar. MiniPlayer polls ExternalMedia every two seconds and
 * picks one source to show: the in-app AudioPlayer, the external session, or a fixed placeholder.
 * Its cover, text, buttons and Spectrum all use that choice. A second loop reads AudioPlayer
 * position and duration every 500 ms for the time text and SeekBar, and Spectrum draws 24 bars
 * from real levels when they exist or from a synthetic wave otherwise.
 */
package com.belsavo.launcher.ui

import android.widget.Toast
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material.icons.filled.RepeatOne
import androidx.compose.material.icons.filled.Shuffle
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.outlined.Bluetooth
import androidx.compose.material.icons.outlined.GridView
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Tune
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.belsavo.launcher.R
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.Prefs
import com.belsavo.launcher.data.Screen
import com.belsavo.launcher.data.formatDuration
import com.belsavo.launcher.media.AudioPlayer
import com.belsavo.launcher.media.ExternalMedia
import com.belsavo.launcher.media.Spectrum
import kotlinx.coroutines.delay
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sin

/**
 * NavBar reads each item's center and width and puts its left edge at center - width / 2. For
 * example, a center of 183 and a width of 254 give a left edge of 56.
 */
private val NAV = listOf(
    NavItem("Ana Sayfa", Icons.Filled.Home, Screen.HOME, 183, 254),
    NavItem("Medya", Icons.Outlined.GridView, Screen.MEDIA, 428, 190),
    NavItem("Müzik", Icons.Filled.MusicNote, Screen.PLAYER, 637, 190),
    NavItem("Ekolayzır", Icons.Outlined.Tune, Screen.EQUALIZER, 850, 200),
    NavItem("Bluetooth", Icons.Outlined.Bluetooth, Screen.AVSYNC, 1072, 200),
    NavItem("Ara", Icons.Outlined.Search, Screen.SEARCH, 1275, 170),
    NavItem("Son Kullanılanlar", Icons.Outlined.History, Screen.RECENTS, 1505, 250),
)

/** Alt kısım: üstte mini çalar (oynatıcı ekranı dışında), altta gezinme paneli. */
@Composable
fun BottomBar() {
    // The mini player is left out only on Screen.PLAYER, and NavBar follows in every case.
    if (Nav.screen != Screen.PLAYER) MiniPlayer()
    NavBar()
}

/**
 * Mini player panel: it chooses a source, fills in cover, title, favourite, time, seek bar and
 * transport buttons from it, and sends every tap to that same source.
 */
@Composable
private fun MiniPlayer() {
    val context = LocalContext.current
    // Harici medyayı periyodik olarak takip et.
    LaunchedEffect(Unit) {
        // The loop stops only when the effect is cancelled as MiniPlayer leaves composition; delay
        // is where that cancellation takes effect.
        while (true) {
            ExternalMedia.refresh(context)
            delay(2000)
        }
    }

    // Gösterilen kaynak: uygulama içi medya (dış medya tek başına çalmıyorsa), yoksa dış aktif medya, yoksa varsayılan.
    val ownActive = AudioPlayer.hasMedia.value && (AudioPlayer.playing.value || !ExternalMedia.playing.value)
    // ownActive and extActive are never both true. In-app media wins while it plays, or while
    // paused if the external session is not playing. If in-app media is paused and the external
    // session plays, the external one is shown, provided ExternalMedia.active is set.
    val extActive = !ownActive && ExternalMedia.active.value
    // With neither source active, fixed placeholder strings are shown; blank titles from a real
    // source are replaced again at the Text below.
    val showTitle = when {
        ownActive -> AudioPlayer.title.value
        extActive -> ExternalMedia.title.value
        else -> "Müzik Keyfi"
    }
    val showArtist = when {
        ownActive -> AudioPlayer.artist.value
        extActive -> ExternalMedia.artist.value
        else -> "BELSAVO PRO"
    }
    // The placeholder case reports not playing, so the centre icon shows play and Spectrum stays
    // still.
    val showPlaying = when {
        ownActive -> AudioPlayer.playing.value
        extActive -> ExternalMedia.playing.value
        else -> false
    }

    // This panel has no children; the controls after it are separate siblings with their own at()
    // placement, emitted later.
    Box(
        Modifier.at(30, 655, 1612, 130)
            .clip(RoundedCornerShape(u(34)))
            .background(
                Brush.verticalGradient(
                    listOf(Palette.t.panelBottom.copy(alpha = 0.8f), Palette.t.deep.copy(alpha = 0.9f)),
                ),
            )
            .border(
                u(1.8f),
                Brush.horizontalGradient(listOf(Palette.t.accent, Palette.neonLight, Palette.t.accent)),
                RoundedCornerShape(u(34)),
            ),
    )

    // Albüm kapağı: oynatıcı müziği varsa albüm görseli, dış medya varsa onun
    // kapağı, hiçbiri yoksa varsayılan kapak.
    val art = ExternalMedia.art.value
    // All three cover branches share this modifier, so size, rounding and tap-to-open-player stay
    // the same whatever image is shown.
    val coverMod = Modifier.at(73, 670, 110, 100)
        .clip(RoundedCornerShape(u(14)))
        .clickable { Nav.go(Screen.PLAYER) }
    when {
        // In-app media takes the cover even when external art exists; an active external source
        // without art falls through to the default drawable.
        ownActive -> NowPlayingCover(coverMod)
        extActive && art != null -> Image(
            bitmap = art, contentDescription = null, modifier = coverMod,
            contentScale = ContentScale.Crop,
        )
        else -> Image(
            painter = painterResource(R.drawable.art_road), contentDescription = null,
            modifier = coverMod,
            contentScale = ContentScale.Crop,
        )
    }

    // Başlık + sanatçı.
    Box(
        Modifier.at(205, 668, 210, 70)
            .clickable { Nav.go(Screen.PLAYER) },
        contentAlignment = Alignment.TopStart,
    ) {
        // The fallback also covers a real source that reports an empty or whitespace title.
        Text(
            if (showTitle.isBlank()) "Müzik Keyfi" else showTitle,
            color = Color.White, fontSize = fs(26),
            fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis,
            softWrap = false,
            modifier = Modifier.offset(u(5), u(0)),
        )
        // Same fallback for an empty artist string.
        Text(
            if (showArtist.isBlank()) "BELSAVO PRO" else showArtist,
            color = Palette.sub, fontSize = fs(19),
            maxLines = 1, overflow = TextOverflow.Ellipsis, softWrap = false,
            modifier = Modifier.offset(u(5), u(38)),
        )
    }

    // Beğen kalbi. Yalnızca uygulama içi parça için anlamlı.
    val currentId = AudioPlayer.currentId.value
    // Because of ownActive, the heart is always an outline for external or placeholder content.
    val isFav = ownActive && Prefs.isFavSong(currentId)
    Icon(
        if (isFav) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
        "Favori",
        Modifier.at(414, 684, 46, 42)
            .clickable {
                // For a non-own source the tap does nothing and no toast appears.
                if (ownActive) {
                    // toggleFavSong returns the new state, and that value picks the toast text.
                    val nowFav = Prefs.toggleFavSong(currentId)
                    Toast.makeText(
                        context,
                        if (nowFav) "Favorilere eklendi" else "Favorilerden çıkarıldı",
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            },
        tint = if (isFav) Color(0xFFFF4D6D) else Color.White,
    )

    // Zaman çubuğu. Konum uygulama içi oynatıcıdan okunur; dış medyada süre/konum bilinmez.
    val posMs = remember { mutableLongStateOf(0L) }
    val durMs = remember { mutableLongStateOf(0L) }
    // Keyed on ownActive, so the loop restarts with the current value each time the source flips;
    // while false it keeps writing zeros.
    LaunchedEffect(ownActive) {
        // Position and duration are read together every 500 ms, so the time text and bar move in
        // half-second steps between seeks.
        while (true) { posMs.longValue = if (ownActive) AudioPlayer.position() else 0L
            durMs.longValue = if (ownActive) AudioPlayer.duration() else 0L
            delay(500) }
    }
    // Any in-app stream with a live flag or a duration of zero or less is treated as live. That
    // hides the time and turns the seek bar off.
    val isLiveNow = ownActive && (AudioPlayer.isLive.value || durMs.longValue <= 0L)
    Text(
        when {
            // Three cases: no in-app source gives a zero readout, live gives a red marker, and
            // otherwise position / duration is shown.
            !ownActive -> "00:00 / 00:00"
            isLiveNow -> "● CANLI"
            else -> {
                // If formatDuration returns blank for the position, 0:00 is shown in its place.
                val p = formatDuration(posMs.longValue).ifBlank { "0:00" }
                "$p / ${formatDuration(durMs.longValue)}"
            }
        },
        color = if (isLiveNow) Color(0xFFFF5A6E) else Palette.sub, fontSize = fs(18),
        textAlign = TextAlign.End,
        softWrap = false,
        maxLines = 1,
        modifier = Modifier.at(500, 708, 190, 30),
    )
    // Example: 30000 ms of 120000 ms gives 0.25; a zero duration gives 0 and avoids division by
    // zero. The seek callback below moves the player to duration × f and sets posMs at once, so
    // the bar does not snap back until the next poll. With f = 0.5 and 200000 ms, both become
    // 100000.
    val progress = if (durMs.longValue > 0) posMs.longValue.toFloat() / durMs.longValue else 0f
    // Canlı yayınlarda çubuk pasif ve tutamaçsız gösterilir.
    SeekBar(Modifier.at(210, 742, 470, 24), progress, enabled = ownActive && !isLiveNow) { f ->
        AudioPlayer.seekTo((durMs.longValue * f).toLong()); posMs.longValue = (f * durMs.longValue).toLong() }

    // Karıştırma aç/kapa; aktifken neon renk.
    val shuf = ownActive && AudioPlayer.shuffle.value
    // Shuffle is shown active and can be toggled only for in-app media.
    Icon(
        Icons.Filled.Shuffle, "Karışık",
        Modifier.at(764, 694, 50, 46).clickable { if (ownActive) AudioPlayer.toggleShuffle() },
        tint = if (shuf) Palette.neonLight else Color.White.copy(alpha = 0.85f),
    )

    // Önceki; uygulama içi medya yoksa dış aktif medyada önceki.
    Icon(
        Icons.Filled.SkipPrevious, "Önceki",
        Modifier.at(852, 688, 62, 58).clickable {
            // With no active source, the tap falls through every branch and does nothing.
            when {
                ownActive -> AudioPlayer.previous()
                extActive -> ExternalMedia.previous()
            }
        },
        tint = Color.White,
    )

    // Play/Pause, neon halkalı.
    // Müzik yoksa oynatıcı ekranını açar; varsa oynat/duraklat arasında geçer.
    Box(
        Modifier.at(945, 669, 96, 96)
            .clip(CircleShape)
            .background(Brush.radialGradient(listOf(Palette.t.tileBottom, Palette.t.deep)))
            .border(
                u(3.5f),
                Brush.sweepGradient(listOf(Palette.neonLight, Palette.t.accent, Palette.neonLight)),
                CircleShape,
            )
            .clickable {
                // The third branch is reached when in-app media exists but external media is
                // marked playing while not active; it then toggles in-app playback. Only with no
                // in-app media does the tap open the player screen.
                when {
                    ownActive -> AudioPlayer.toggle()
                    extActive -> ExternalMedia.toggle()
                    AudioPlayer.hasMedia.value -> AudioPlayer.toggle()
                    else -> Nav.go(Screen.PLAYER)
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        // The icon follows the chosen source's playing state, not the branch the tap would take.
        Icon(
            if (showPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow, "Oynat/Duraklat",
            modifier = Modifier.size(u(58)), tint = Color.White,
        )
    }

    // Sonraki; uygulama içi medya yoksa dış aktif medyada sonraki.
    Icon(
        Icons.Filled.SkipNext, "Sonraki",
        Modifier.at(1072, 688, 62, 58).clickable {
            // Mirrors the previous button: own source first, then external, otherwise nothing.
            when {
                ownActive -> AudioPlayer.next()
                extActive -> ExternalMedia.next()
            }
        },
        tint = Color.White,
    )

    // Tekrar modu; tekli tekrarda farklı ikon, etkinken neon renk.
    val rep = if (ownActive) AudioPlayer.repeat.intValue else 0
    // A mode of 1 shows RepeatOne; any other nonzero mode shows Repeat, and any nonzero mode is
    // tinted neon. Non-own sources are forced to 0.
    Icon(
        if (rep == 1) Icons.Filled.RepeatOne else Icons.Filled.Repeat, "Tekrar",
        Modifier.at(1168, 694, 50, 46).clickable { if (ownActive) AudioPlayer.cycleRepeat() },
        tint = if (rep != 0) Palette.neonLight else Color.White.copy(alpha = 0.85f),
    )

    // Spektrum çubukları.
    Spectrum(Modifier.at(1280, 676, 335, 84), showPlaying)
}

// Navigasyon çubuğu: yarı saydam panel, neon çerçeve ve NAV öğeleri.
@Composable
private fun NavBar() {
    // Panel spans 812 to 917 vertically; each item box below runs from 818 to 911, inside it.
    Box(
        Modifier.at(30, 812, 1612, 105)
            .clip(RoundedCornerShape(u(34)))
            .background(
                Brush.verticalGradient(
                    listOf(Palette.t.panelBottom.copy(alpha = 0.8f), Palette.t.deep.copy(alpha = 0.9f)),
                ),
            )
            .border(
                u(1.5f),
                Brush.horizontalGradient(listOf(Palette.t.accent, Palette.neonLight, Palette.t.accent)),
                RoundedCornerShape(u(34)),
            ),
    )

    // Screen is read once, and each item is compared with it to mark the selected one.
    val cur = Nav.screen
    NAV.forEach { item ->
        val selected = cur == item.screen
        // Only the horizontal place differs per item; every item shares the same top and height.
        val b = Modifier.at(item.center - item.width / 2, 818, item.width, 93)
        // Seçili öğe vurgu dolgusuyla çizilir; ikon üstte, etiket altta ortalanır.
        Box(
            (if (selected) b.accentFill(u(30)) else b.clip(RoundedCornerShape(u(30))))
                .clickable {
                    // Home uses Nav.home() rather than Nav.go, so any extra behaviour of home
                    // applies only to that item.
                    if (item.screen == Screen.HOME) Nav.home() else Nav.go(item.screen)
                },
        ) {
            // Icon spans 10 to 54 from the top, and the label starts at 56 just below it.
            Icon(item.icon, item.label, Modifier.align(Alignment.TopCenter)
                    .offset(y = u(10)).size(u(44)),
                tint = Color.White)
            Text(
                item.label, color = Color.White, fontSize = fs(22),
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                textAlign = TextAlign.Center, maxLines = 1, softWrap = false,
                modifier = Modifier.align(Alignment.TopCenter)
                    .offset(y = u(56))
                    .fillMaxWidth(),
            )
        }
    }
}

/**
 * Etkileşimli sürükleme çubuğu: sönük iz, neon dolu kısım ve beyaz tutamaç.
 * Dokunma/sürükleme oranı [onSeek]'e 0..1 olarak verilir.
 * [enabled]=false iken dokunma yok sayılır.
 */
@Composable
fun SeekBar(modifier: Modifier, fraction: Float, enabled: Boolean, onSeek: (Float) -> Unit) {
    // Non-null only during a drag, so the bar then follows the finger instead of the outside
    // fraction. Once it is cleared, the fraction passed in takes over again.
    var drag by remember { mutableStateOf<Float?>(null) }
    var widthPx by remember { mutableFloatStateOf(1f) }
    // Clamping covers fractions above 1 or below 0 from the caller, such as a position past the
    // duration.
    val shown = (drag ?: fraction).coerceIn(0f, 1f)
    // Both gesture blocks are keyed on enabled, so they restart when it changes. A tap seeks at
    // once. Example: x 235 on a width of 470 gives 0.5. coerceAtLeast(1) avoids division by zero
    // at width zero.
    val md = modifier
        .pointerInput(enabled) { if (enabled) detectTapGestures { off -> onSeek((off.x / size.width.coerceAtLeast(1)).coerceIn(0f, 1f)) } }
        .pointerInput(enabled) {
            // With enabled false the block returns with no detector, so drags are ignored.
            if (!enabled) return@pointerInput
            // Only onDragEnd commits a seek; a cancelled drag drops the preview and sends nothing.
            detectHorizontalDragGestures(
                onDragStart = { off -> drag = (off.x / size.width.coerceAtLeast(1)).coerceIn(0f, 1f) },
                onHorizontalDrag = { change, _ -> change.consume(); drag = (change.position.x / size.width.coerceAtLeast(1)).coerceIn(0f, 1f) },
                onDragEnd = { drag?.let(onSeek); drag = null },
                onDragCancel = { drag = null },
            )
        }
    Canvas(md) {
        widthPx = size.width
        // The track is 28% of the height and centered. For a height of 24, thickness is 6.72 and
        // the top is 8.64.
        val h = size.height
        val th = h * 0.28f
        val cy = (h - th) / 2f
        drawRoundRect(Color.White.copy(alpha = 0.22f), Offset(0f, cy), Size(size.width, th), CornerRadius(th, th))
        val fillW = size.width * shown
        drawRoundRect(Brush.horizontalGradient(listOf(Palette.t.accent, Palette.neonLight)), Offset(0f, cy), Size(fillW, th), CornerRadius(th, th))
        // The handle, a halo and a white knob centered at the fill's end, is drawn only when
        // enabled; live streams get a plain bar.
        if (enabled) {
            drawCircle(Palette.neonLight.copy(alpha = 0.35f), h * 0.62f, Offset(fillW, h / 2f))
            drawCircle(Color.White, h * 0.36f, Offset(fillW, h / 2f))
        }
    }
}

/**
 * Draws 24 rounded bars across the width, from spectrum levels when available and from an animated
 * wave when not.
 */
@Composable
fun Spectrum(modifier: Modifier, playing: Boolean) {
    // Animasyon saati yalnızca çalarken ilerler; duraklayınca spektrum donar.
    val clock = if (playing) {
        // Pausing swaps in a fixed 0 clock, so the animation restarts from 0 on resume.
        rememberInfiniteTransition(label = "spectrum").animateFloat(
            0f, (2 * Math.PI).toFloat(),
            infiniteRepeatable(tween(1600, easing = LinearEasing), RepeatMode.Restart), label = "t",
        )
    } else remember { mutableFloatStateOf(0f) }
    val c1 = Palette.neonLight
    val c2 = Palette.t.accent
    // Survives recomposition and is changed in place each frame; it is updated only while real
    // levels exist, so old values stay until levels return.
    val smoothed = remember { FloatArray(24) }   // tepe takibi için kalıcı seviyeler
    Canvas(modifier.graphicsLayer()) {
        val t = clock.value
        // Gerçek ses seviyesi varken onu çiz; yoksa sahte dalga.
        val real: FloatArray? = if (playing && Spectrum.live()) Spectrum.levelsAt() else null
        if (real != null) {
            // Hızlı yükseliş, yavaş düşüş → çubuklar nabız atmaz, sakin akar.
            for (i in 0 until 24) {
                // Spreads 24 bars over the level array. Example: with 64 levels, bar 5 reads index
                // 13. With 10 levels, bar 23 reads 230 / 24 = 9.
                val ri = (real.size * i / 24).coerceAtMost(real.lastIndex)
                val target = real[ri]
                // A rise is taken at once; a fall moves 15% toward the target. Example: 0.8
                // falling toward 0.2 gives 0.71.
                smoothed[i] = if (target > smoothed[i]) target else smoothed[i] * 0.85f + target * 0.15f
            }
        }
        // Each bar gets one 24th of the width; the bar takes 45% of it and the rest is gap.
        val barW = size.width / 24f
        val bw = barW * 0.45f
        for (i in 0 until 24) {
            // Dalga deseni: ortanın biraz sağında tepe yapan tümsek.
            val x = i.toFloat()
            // Envelope peaks at x = 14.88 and reaches about 0.997 at bar 15, falling to about 0.6
            // at bar 0.
            val env = 0.35f + 0.65f * (1f - (abs(x - 0.62f * 24f) / 24f))
            // The wave stays between 0.1 and 1.0; speed changes with i % 5 so bars drift apart;
            // when paused it is a flat 0.12.
            val wave = if (playing) (0.55f + 0.45f * sin(t * (1.3f + (i % 5) * 0.37f) + x * 0.9f)) else 0.12f
            // Gerçek seviye varsa onu, yoksa sahte dalgayı kullan (asgari yükseklik aynı).
            val frac = max(if (real != null) smoothed[i] else wave * env, 0.08f)
            // Bars grow upward from the bottom, and each gradient spans only its own bar.
            val barH = size.height * frac
            drawRoundRect(
                Brush.verticalGradient(listOf(c1, c2), startY = size.height - barH, endY = size.height),
                topLeft = Offset(x * barW, size.height - barH),
                size = Size(bw, barH),
                cornerRadius = CornerRadius(bw / 2f, bw / 2f),
            )
        }
    }
}
