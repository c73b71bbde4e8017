/*
 * Lays out the home screen's two rows of launcher tiles, each a rounded icon capsule with a
 * one-line label under it. HomeGrid walks TOP_TILES and BOTTOM_TILES and gives each tile its
 * index, the row's tile count, the row's y and the icon size; AppIcon derives its horizontal slot
 * from these. AppIcon picks what to draw in a fixed order: the vector-on-gradient entry in OWN,
 * then the first installed app icon reachable through packagesFor, then the tile's bundled
 * resource. A tap passes the tile to Nav.runTile, and the music tile gets a rim while AudioPlayer
 * reports playback.
 */
package com.belsavo.launcher.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BluetoothAudio
import androidx.compose.material.icons.filled.Equalizer
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Radio
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.core.graphics.drawable.toBitmap
import com.belsavo.launcher.data.BOTTOM_TILES
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.Tile
import com.belsavo.launcher.data.TileAction
import com.belsavo.launcher.data.TOP_TILES
import com.belsavo.launcher.media.AudioPlayer

/** Iconos dibujados por nosotros (vector sobre degradado) para estas fichas. */
private data class OwnIcon(val icon: ImageVector, val top: Color, val bottom: Color)
/**
 * Keyed by tile id. A tile listed here always shows its white vector over a gradient from the top
 * colour to the bottom colour, even when packagesFor would find an installed app.
 */
private val OWN = mapOf(
    "radio"      to OwnIcon(Icons.Filled.Radio,          Color(0xFFFF8A3D), Color(0xFFE8452C)),
    "music"      to OwnIcon(Icons.Filled.MusicNote,      Color(0xFF5AD1FF), Color(0xFF2E6BFF)),
    "iptv"       to OwnIcon(Icons.Filled.LiveTv,         Color(0xFF7C6BFF), Color(0xFF3A2FD0)),
    "btdelay"    to OwnIcon(Icons.Filled.BluetoothAudio, Color(0xFF4AA8FF), Color(0xFF1A5BE0)),
    "equalizer"  to OwnIcon(Icons.Filled.Equalizer,      Color(0xFF3EE6C0), Color(0xFF119C8A)),
    "localmedia" to OwnIcon(Icons.Filled.FolderOpen,     Color(0xFFFFD04A), Color(0xFFF08A1C)),
    "settings"   to OwnIcon(Icons.Filled.Settings,       Color(0xFF9AA7BD), Color(0xFF4B5870))
)

/**
 * Gives candidate package names in priority order. The youtube and ytkids ids are fixed here;
 * other tiles use the packages of an App action, and any other action yields an empty list, so no
 * app icon is looked up.
 */
private fun packagesFor(t: Tile): List<String> = when (t.id) {
    "youtube" -> listOf("com.google.android.youtube")
    "ytkids" -> listOf("com.google.android.apps.youtube.kids")
    else -> (t.action as? TileAction.App)?.packages ?: emptyList()
}

@Composable
fun HomeGrid() {
    // Top row sits at y 150 with 188-unit icons; bottom row sits at 404 with 164-unit icons.
    TOP_TILES.forEachIndexed { i, t -> AppIcon(t, i, TOP_TILES.size, 150, 188) }
    BOTTOM_TILES.forEachIndexed { i, t -> AppIcon(t, i, BOTTOM_TILES.size, 404, 164) }
}

@Composable
private fun AppIcon(t: Tile, index: Int, columns: Int, y: Int, size: Int) {
    val ctx = LocalContext.current
    // Integer division drops the remainder. With 4 tiles each column is 403 wide, so index 2
    // starts at 30 + 806 = 836. An empty row never calls AppIcon, so columns is never zero here.
    val colW = 1612 / columns
    val left = 30 + index * colW
    // Corner radius is 26% of the icon size, for example 188 × 0.26 = 48.88 before conversion.
    val cornerR = u(size * 0.26f)
    val shape = RoundedCornerShape(cornerR)
    // Only the music tile reads the playback flag; every other tile skips the rim.
    val isPlayingTile = t.id == "music" && AudioPlayer.playing.value
    // Icono real de la primera app instalada que lo tenga
    val bmp = remember(t.id) {
        packagesFor(t).firstNotNullOfOrNull {
            // Packages are tried in order and the first that loads wins. runCatching turns a
            // package that is not installed into null, so the next candidate is tried. The icon is
            // rasterised at 320×320 and is looked up again only when the tile id changes.
            runCatching { ctx.packageManager.getApplicationIcon(it).toBitmap(320, 320).asImageBitmap() }.getOrNull()
        }
    }
    val own = OWN[t.id]
    // Tiles outside OWN get a white backing behind the cropped bitmap or resource.
    val grad = if (own != null) Brush.linearGradient(listOf(own.top, own.bottom))
               else          Brush.linearGradient(listOf(Color.White, Color.White))

    // altura total = icono + hueco + etiqueta
    val totalH = size + 70
    // The outer box spans the full column width and the icon plus 70 units, so the tap area covers
    // the label as well as the icon.
    Box(
        modifier = Modifier
            .at(left, y, colW, totalH)
            .tap { Nav.runTile(ctx, t) },            // un toque abre la ficha
        contentAlignment = Alignment.TopStart
    ) {
        // icono en cápsula redondeada
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .size(u(size))
                .then(if (!Fx.low) Modifier.shadow(u(14), shape, spotColor = Color.Black, ambientColor = Color.Black) else Modifier)
                .clip(shape)
                .background(grad)
                .then(if (isPlayingTile) Modifier.border(u(4), Palette.t.rimLight, shape) else Modifier),
            contentAlignment = Alignment.Center
        ) {
            // OWN takes precedence. The bundled resource is used only when no listed package
            // produced an icon.
            if (own != null) {
                Icon(own.icon, null, modifier = Modifier.size(u(size * 0.56f)), tint = Color.White)
            } else if (bmp != null) {
                Image(bmp, null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            } else {
                Image(painterResource(t.icon), null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            }
            // This overlay is drawn after the icon, so it sits on top of it. It fades from 22%
            // white at the top edge to clear at 45% of the height, and the capsule clip bounds it.
            Box(
                Modifier.fillMaxSize().background(
                    Brush.verticalGradient(
                        0f to Color.White.copy(alpha = 0.22f),
                        0.45f to Color.Transparent
                    )
                )
            )
        }

        // etiqueta bajo el icono
        Text(
            text = t.label.replace("Bluetooth\n", ""),
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset(y = u(size + 12))
                .fillMaxWidth(),
            color = Color.White,
            fontSize = fs(24),
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
