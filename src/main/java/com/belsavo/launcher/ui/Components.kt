/*
 * Shared Compose pieces for the launcher's screens: a framed panel with a back button, title and
 * action slot, pill buttons, a search field, grid cells, loading and empty placeholders, and a
 * lifecycle hook. ScreenFrame sends the system back press through Nav, so an open fullscreen web
 * view is closed before the screen's own onBack runs. Cell draws its image from the first source
 * it has, in the order bitmap, painter, then url. OnPauseResume ties its observer to the current
 * lifecycle owner and removes it when it leaves composition.
 */
package com.belsavo.launcher.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import coil.compose.AsyncImage
import com.belsavo.launcher.data.Nav

/** Ortak yüzey çerçevesi: geri + başlık + sağ aksiyonlar + içerik kartı. */
@Composable
fun ScreenFrame(
    title: String,
    tall: Boolean = false,
    actions: @Composable RowScope.() -> Unit = {},
    onBack: () -> Unit = { Nav.back() },
    content: @Composable () -> Unit,
) {
    // Tam ekran web açıksa önce onu kapatır.
    BackHandler { if (Nav.webFullscreen != null) Nav.back() else onBack() }
    // Only the fourth argument to at depends on tall, switching it from 505 to 660; the other
    // three are fixed.
    Box(
        Modifier
            .at(30, 140, 1612, if (tall) 660 else 505)
            .glass(u(26), .90f),
    ) {
        Column(Modifier.fillMaxSize()) {
            // The header row has a fixed height of u(84), and the content Box below it fills
            // whatever height is left in the Column.
            Row(
                Modifier.fillMaxWidth().height(u(84)).padding(horizontal = u(18)),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Tapping this icon calls onBack directly, so unlike the system back press it does
                // not check Nav.webFullscreen first.
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack, "Geri",
                    Modifier.size(u(56)).clip(RoundedCornerShape(u(14)))
                        .clickable { onBack() }.padding(u(8)),
                    tint = Color.White,
                )
                Spacer(Modifier.width(u(12)))
                Text(title, color = Color.White, fontSize = fs(34), fontWeight = FontWeight.Bold, maxLines = 1)
                // The weighted spacer takes all leftover width, which pushes the actions to the
                // right edge; the title is held to one line so a long one cannot wrap into the
                // row.
                Spacer(Modifier.weight(1f))
                // actions runs inside this RowScope with a gap of u(12) between items; the default
                // empty lambda leaves the row empty.
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(u(12)), content = actions)
            }
            Box(Modifier.fillMaxSize().padding(start = u(22), end = u(22), bottom = u(18))) { content() }
        }
    }
}

@Composable
fun PillButton(
    text: String, icon: ImageVector? = null, selected: Boolean = false,
    primary: Boolean = false, accent: Boolean = false, active: Boolean = false, onClick: () -> Unit,
) {
    val base = Modifier.height(u(60))
    // A selected pill swaps the glass background for the accent fill. The size stays the same, so
    // toggling does not shift the layout.
    // primary, accent and active fill it the same way.
    val mod = (if (selected || primary || accent || active) base.accentFill(u(16), Palette.accent()) else base.glass(u(16)))
        .clickable(onClick).padding(horizontal = u(22))
    // Text and optional icon are vertically centred inside the fixed u(60) height, so pills with
    // and without icons line up in a row.
    Row(mod, verticalAlignment = Alignment.CenterVertically) {
        // With no icon the spacer is skipped too, so the text starts right at the horizontal
        // padding.
        if (icon != null) {
            Icon(icon, null, Modifier.size(u(30)), tint = Color.White)
            Spacer(Modifier.width(u(10)))
        }
        Text(text, color = Color.White, fontSize = fs(23), fontWeight = FontWeight.Medium, maxLines = 1)
    }
}

@Composable
fun SearchField(value: String, onChange: (String) -> Unit, placeholder: String, modifier: Modifier = Modifier, onSearch: () -> Unit = {}) {
    // The field is stateless: value comes in, and each edit goes out through onChange, so the
    // caller must feed the new text back or typing will not show.
    Row(
        modifier.height(u(60)).glass(u(16)).padding(horizontal = u(18)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Filled.Search, null, Modifier.size(u(30)), tint = Palette.sub)
        Spacer(Modifier.width(u(12)))
        Box(Modifier.weight(1f)) {
            // The placeholder sits in the same Box underneath the text field and vanishes as soon
            // as value has one character.
            if (value.isEmpty()) {
                Text(placeholder, color = Palette.dim, fontSize = fs(24), maxLines = 1)
            }
            // The keyboard is asked for a Search key, but Go and Done also call onSearch, so
            // keyboards that send another action still start the search.
            BasicTextField(
                value = value, onValueChange = onChange,
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(color = Color.White, fontSize = fs(24)),
                singleLine = true,
                cursorBrush = SolidColor(Color.White),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { onSearch() }, onGo = { onSearch() }, onDone = { onSearch() }),
            )
        }
    }
}

/** Izgara hücresi: ikon üstte, başlık/alt başlık altta. */
@Composable
fun Cell(
    label: String,
    sub: String? = null,
    bitmap: ImageBitmap? = null,
    painter: Painter? = null,
    url: Any? = null,
    fallback: Painter? = null,
    highlighted: Boolean = false,
    star: Boolean = false,
    imageSize: Int = 110,
    onLong: (() -> Unit)? = null,
    onClick: () -> Unit,
) {
    // Cell height is the image size plus 104, so the default 110 gives u(214), leaving room under
    // the image for label and subtitle.
    val base = Modifier.fillMaxWidth().height(u(imageSize + 104))
    // Both handlers go to tap; onLong may be null.
    val mod = (if (highlighted) base.accentFill(u(20), Palette.accent()) else base.glass(u(20), .80f)).tap(onLong, onClick)
    Box(mod) {
        val imgMod = Modifier
            .align(Alignment.TopCenter)
            .padding(top = u(16))
            .size(u(imageSize))
            .clip(RoundedCornerShape(u(20)))
        // A bitmap wins over a painter, and either wins over url. Only the url branch loads
        // through Coil, where fallback is used as placeholder while loading, on error and when url
        // is null; with fallback null those states draw only the faint background.
        when {
            bitmap != null -> Image(bitmap, label, imgMod, contentScale = ContentScale.Fit)
            painter != null -> Image(painter, label, imgMod, contentScale = ContentScale.Fit)
            else -> AsyncImage(
                model = url, contentDescription = label,
                modifier = imgMod.background(Color.White.copy(alpha = 0.06f)),
                contentScale = ContentScale.Fit,
                placeholder = fallback, error = fallback, fallback = fallback,
            )
        }
        // Label and subtitle are pinned to the bottom, each cut to one line with an ellipsis; the
        // subtitle line is left out entirely when sub is null.
        Column(
            Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(horizontal = u(10), vertical = u(12)),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(label, color = Color.White, fontSize = fs(21), fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (sub != null) {
                Text(sub, color = Palette.sub, fontSize = fs(17),
                    textAlign = TextAlign.Center, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
        // The star overlays the top-right corner of the cell in a fixed colour, drawn last so it
        // sits above the image.
        if (star) {
            Icon(Icons.Filled.Star, null, Modifier.align(Alignment.TopEnd).padding(u(10)).size(u(24)),
                tint = Color(0xFFFFC83D))
        }
    }
}

/**
 * The spinner is centred in whatever space the parent gives, filling it fully.
 */
@Composable
fun Loading() { Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator(color = Color.White) } }

@Composable
fun Empty(text: String, action: (@Composable () -> Unit)? = null) {
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text, color = Palette.sub, fontSize = fs(26), textAlign = TextAlign.Center)
        // The spacer is added only with an action, so a text-only message stays exactly centred.
        if (action != null) { Spacer(Modifier.height(u(20))); action() }
    }
}

/** Yaşam döngüsünün duraklatma/devam olaylarında geri çağrıları çalıştırır. */
@Composable
fun OnPauseResume(onPause: () -> Unit, onResume: () -> Unit = {}) {
    val owner = LocalLifecycleOwner.current
    // Keyed on the owner, so a new owner disposes the old observer and registers a fresh one. The
    // onPause and onResume lambdas are captured when the effect starts; ones passed in later
    // recompositions are not used until the owner changes.
    DisposableEffect(owner) {
        val obs = LifecycleEventObserver { _, e ->
            when (e) { Lifecycle.Event.ON_PAUSE -> onPause(); Lifecycle.Event.ON_RESUME -> onResume(); else -> {} }
        }
        // A lifecycle observer added while the owner is already resumed is sent the catch-up
        // events, so onResume runs once right after first composition.
        owner.lifecycle.addObserver(obs)
        // Removing the observer on dispose keeps the callbacks from firing after this composable
        // has left the screen.
        onDispose { owner.lifecycle.removeObserver(obs) }
    }
}
