/*
 * Draws cover art as a cropped image, falling back to a drawable resource when no bitmap or
 * address is available. NowPlayingCover reads the current player values and the track's local
 * cover, then shows the first one that is not null, in a fixed order. Local covers start from
 * Covers.cached, which gives a first frame without waiting, and are then replaced by what
 * Covers.load returns.
 */
package com.belsavo.launcher.ui

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImage
import com.belsavo.launcher.R
import com.belsavo.launcher.data.Covers
import com.belsavo.launcher.media.AudioPlayer

/**
 * Обложка играющего трека. Приоритет источников:
 *   1. битмап из AudioPlayer.artBitmap,
 *   2. локально сохранённая обложка трека (Covers.localUri),
 *   3. адрес обложки из AudioPlayer.art, загружаемый через Coil,
 *   4. плейсхолдер.
 */
@Composable
fun NowPlayingCover(modifier: Modifier = Modifier, fallbackRes: Int = R.drawable.art_road) {
    val live = AudioPlayer.artBitmap.value
    val id = AudioPlayer.currentId.value
    // Keyed on the track id, so Covers.localUri runs again only when the track changes, not on
    // every recomposition.
    val localUri = remember(id) { Covers.localUri(id) }
    val context = LocalContext.current
    // Keyed on localUri, so a track change restarts the load. When localUri is null, the value
    // stays null.
    val loaded = produceState<ImageBitmap?>(initialValue = localUri?.let(Covers::cached), localUri) {
        value = localUri?.let { Covers.load(context, it) }
    }.value
    val art = AudioPlayer.art.value

    // Branch order sets the priority. For example, a live bitmap is shown even when a local file
    // also exists.
    when {
        live != null -> Image(live, null, modifier, contentScale = ContentScale.Crop)
        loaded != null -> Image(loaded, null, modifier, contentScale = ContentScale.Crop)
        // Placeholder and error both use fallbackRes, so a pending fetch and a failed fetch look
        // the same.
        art != null -> AsyncImage(
            model = art, contentDescription = null, modifier = modifier,
            placeholder = painterResource(fallbackRes), error = painterResource(fallbackRes),
            contentScale = ContentScale.Crop
        )
        else -> Image(painterResource(fallbackRes), null, modifier, contentScale = ContentScale.Crop)
    }
}

@Composable
fun LocalCover(uri: Uri, fallbackRes: Int, modifier: Modifier) {
    val context = LocalContext.current
    // The cached bitmap is only the initial value. Afterwards the value is whatever Covers.load
    // returns, and a null result shows the fallback.
    val bitmap = produceState(Covers.cached(uri), uri) { value = Covers.load(context, uri) }.value
    if (bitmap != null) {
        Image(bitmap, null, modifier, contentScale = ContentScale.Crop)
    } else {
        Image(painterResource(fallbackRes), null, modifier, contentScale = ContentScale.Crop)
    }
}
