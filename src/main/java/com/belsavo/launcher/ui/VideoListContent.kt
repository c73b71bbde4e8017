/*
 * Fills a LazyColumn's LazyListScope with one clickable row per shown channel, and is passed as a
 * function object that is invoked with that scope. Each entry of shown pairs a channel with its
 * index i. That index serves as the item key and the selection value, and plus one it is the
 * displayed number. Tapping a row writes into state objects shared with the caller: it selects i,
 * closes the list, shows the controls and bumps a touch counter. The favourite star is looked up
 * in Prefs for each row as it is composed.
 */
package com.belsavo.launcher.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.belsavo.launcher.data.Channel
import com.belsavo.launcher.data.Prefs

/**
 * Тело списка каналов LazyColumn: на каждый канал строка Row с
 * номером/логотипом/именем/звездой избранного; нажатие выбирает канал.
 * setter-лямбды получают готовые MutableState/IntState и пишут .value.
 */
internal class VideoListContent(
    private val shown: List<IndexedValue<Channel>>,
    private val selectedIndex: MutableIntState,
    private val controlsVisible: MutableState<Boolean>,
    private val listOpen: MutableState<Boolean>,
    private val touchCount: MutableIntState,
) : (LazyListScope) -> Unit {
    override fun invoke(ls: LazyListScope) {
        // Keying by i requires every index in shown to be unique, because a lazy list rejects
        // duplicate keys.
        ls.itemsIndexed(shown, key = { _, (i, _) -> i }) { _, (i, ch) ->
            val sel = i == selectedIndex.value
            Row(Modifier.fillMaxWidth()
                .background(if (sel) Palette.t.tileTop else Color.Transparent)
        .tap {
                    selectedIndex.value = i
                    // Выбор канала: закрываем список, показываем контролы,
                    // отмечаем касание.
                    listOpen.value = false
                    controlsVisible.value = true
                    // The increment changes the state even when the same channel is tapped twice
                    // in a row.
                    touchCount.value++
                }

                .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically) {
                // The number is one-based, so index 0 shows as 1 and index 9 as 10.
                Text("${i + 1}", color = Color.White.copy(alpha = 0.6f), fontSize = 14.sp,
                    modifier = Modifier.width(36.dp))
                // A blank logo string becomes null, so the image gets no model instead of an empty
                // address.
                AsyncImage(
                    model = ch.logo.ifBlank { null },
                    contentDescription = null,
                    modifier = Modifier.size(36.dp).clip(RoundedCornerShape(6.dp)),
                    contentScale = ContentScale.Fit,
                )
                Spacer(Modifier.width(10.dp))
                Text(ch.name, color = Color.White, fontSize = 17.sp, maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f))
                // Favourites are looked up under the key "tv:" followed by the channel's url.
                if (Prefs.isFavSong("tv:${ch.url}")) {
                    Icon(Icons.Filled.Star, null, Modifier.size(18.dp), tint = Color(0xFFFFC83D))
                }
            }
        }
    }
}
