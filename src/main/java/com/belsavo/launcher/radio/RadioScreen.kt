/*
 * Builds the radio home as one LazyColumn: the favourites row or a hint, the recents row when
 * there are any, then a discover header with a spinner while the top stations load, and the
 * stations themselves. The top list loads in a LaunchedEffect keyed on a retry counter, so raising
 * the counter starts a new load. Favourites and recents are copied from RadioStore on each
 * composition. StationRow highlights the station whose "radio:<id>" matches AudioPlayer.currentId
 * and toggles the favourite on long press.
 */
package com.belsavo.launcher.radio

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belsavo.launcher.R
import com.belsavo.launcher.data.RadioRepo
import com.belsavo.launcher.data.RadioStore
import com.belsavo.launcher.data.Station
import com.belsavo.launcher.media.AudioPlayer
import com.belsavo.launcher.ui.Cell
import com.belsavo.launcher.ui.Palette
import com.belsavo.launcher.ui.PillButton
import com.belsavo.launcher.ui.fs
import com.belsavo.launcher.ui.u

/** Radyo uygulamasının ekranı: favoriler, son dinlenenler ve en çok oylanan istasyonlar. */
@Composable
fun RadioScreen() {
    // null means loading; a list is the loaded result.
    val top = remember { mutableStateOf<List<Station>?>(null) }
    // Its value is the LaunchedEffect key, so each increment reloads the top list.
    val retry = remember { mutableIntStateOf(0) }
    // null while loading; an empty list (host down, nothing cached) offers a retry.
    LaunchedEffect(retry.intValue) { top.value = null; top.value = RadioRepo.top() }
    // toList() gives this composition its own copies of the favourites and recents.
    val featured = RadioStore.favorites.toList()
    val recents = RadioStore.recents.toList()
    val discover = top.value
    LazyColumn(
        Modifier.fillMaxSize().background(Palette.t.deep),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // noFavourites already has the LazyItemScope receiver, so it is passed directly as the
        // item content.
        if (featured.isEmpty()) item(content = RadioComposables.noFavourites) else item { FeaturedRow(featured)(this) }
        if (recents.isNotEmpty()) item { RecentsRow(recents)(this) }
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Keşfet", color = Palette.text, fontSize = fs(26), fontWeight = FontWeight.Bold)
                // A fixed gap between the heading and the spinner slot.
                RadioComposables.titleGap()
                (if (discover == null) RadioComposables.loadingSpinner else RadioComposables.noSpinner)()
            }
        }
        // Offered only when loading finished with an empty list; the retry state is handed to
        // DiscoverRetryIncrement.
        if (discover != null && discover.isEmpty()) item { PillButton("Tekrar dene", onClick = DiscoverRetryIncrement(retry)) }
        // One lazy item per station, with keys and content types taken from discover.
        if (discover != null) items(discover.size, DiscoverIndexedKey(DiscoverItemKey, discover), DiscoverIndexedContentType(discover)) { StationItemContent(discover, discover)(this, it) }
    }
}

/**
 * Fixes the card width at u(220), so every card is the same width whatever the station name.
 */
@Composable
internal fun FeaturedCard(s: Station, onClick: () -> Unit) = Box(Modifier.width(u(220))) { StationRow(s, onClick) }

/**
 * Recent cards reuse the featured card unchanged.
 */
@Composable
internal fun RecentCard(s: Station, onClick: () -> Unit) = FeaturedCard(s, onClick)

/** Bir istasyon hücresi; uzun basış favorilere ekler ya da çıkarır. */
@Composable
internal fun StationRow(station: Station, onClick: () -> Unit) = Cell(
    label = station.name,
    sub = station.tags.split(',').firstOrNull()?.takeIf { it.isNotBlank() } ?: "Radyo",
    url = station.favicon.takeIf { it.isNotBlank() },
    fallback = painterResource(R.drawable.ic_radio),
    highlighted = AudioPlayer.currentId.value == "radio:${station.id}",
    star = RadioStore.isFavorite(station.id),
    onLong = { RadioStore.toggleFavorite(station) },
    onClick = onClick,
)
