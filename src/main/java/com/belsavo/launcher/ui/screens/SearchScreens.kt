/*
 * Two Compose screens that list launcher tiles in an adaptive grid, where tapping a tile hands it
 * to Nav.runTile. One screen builds its tiles from the ids stored in Prefs.recents. The other
 * filters all TILES by a typed query and offers buttons that send that query to YouTube, a web
 * search or the radio screen. The YouTube and radio paths write the query into Nav.youtubeUrl or
 * Nav.radioQuery before calling Nav.go, so the target screen finds it already set.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Radio
import androidx.compose.material.icons.filled.SmartDisplay
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource

import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.Prefs
import com.belsavo.launcher.data.Screen
import com.belsavo.launcher.data.TILES
import com.belsavo.launcher.data.tileById
import com.belsavo.launcher.ui.Cell
import com.belsavo.launcher.ui.Empty
import com.belsavo.launcher.ui.PillButton
import com.belsavo.launcher.ui.ScreenFrame
import com.belsavo.launcher.ui.SearchField
import com.belsavo.launcher.ui.u

import java.net.URLEncoder

@Composable
fun RecentsScreen() {
    val ctx = LocalContext.current
    ScreenFrame("Son Kullanılanlar", actions = {}) {
        // Each stored entry loses an optional "tile:" prefix; ids for which tileById returns null
        // are dropped by mapNotNull, so unknown entries are simply not shown.
        val tiles = Prefs.recents.mapNotNull { it.removePrefix("tile:").let { id -> tileById(id) } }
        if (tiles.isEmpty()) Empty("Henüz bir şey kullanılmadı.")
        else LazyVerticalGrid(GridCells.Adaptive(u(200)),
            horizontalArrangement = Arrangement.spacedBy(u(16)), verticalArrangement = Arrangement.spacedBy(u(16))) {
            items(tiles, key = { it.id }) { t ->
                Cell(t.label.replace('\n', ' '), painter = painterResource(t.icon)) { Nav.runTile(ctx, t) }
            }
        }
    }
}

@Composable
fun SearchScreen() {
    val ctx = LocalContext.current
    // rememberSaveable keeps the typed query when the activity is recreated, for example on
    // rotation.
    var q by rememberSaveable { mutableStateOf("") }
    val focus = remember { FocusRequester() }
    // requestFocus can throw if the requester is not yet attached to a node, so runCatching
    // ignores that failure and the field is simply left unfocused.
    LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }
    ScreenFrame("Ara") {
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top) {
            SearchField(q, { q = it }, "YouTube, web ya da BelsaVoPro'da ara…",
                Modifier.fillMaxWidth().focusRequester(focus),
                onSearch = { if (q.isNotBlank()) { Nav.youtubeUrl = "https://m.youtube.com/results?search_query=" + q.encU(); Nav.go(Screen.YOUTUBE) } })
            Spacer(Modifier.height(u(16)))
            // The three search buttons appear only once the query has non-blank text.
            if (q.isNotBlank()) {
                Row(horizontalArrangement = Arrangement.spacedBy(u(14)), verticalAlignment = Alignment.Top) {
                    PillButton("YouTube'da ara", Icons.Filled.SmartDisplay, accent = true) { Nav.youtubeUrl = "https://m.youtube.com/results?search_query=" + q.encU(); Nav.go(Screen.YOUTUBE) }
                    PillButton("Web'de ara", Icons.Filled.Language) { Nav.openUrl("https://www.google.com/search?q=" + q.encU()) }
                    // The radio query is passed trimmed but not URL-encoded, unlike the two
                    // URL-building buttons.
                    PillButton("Radyo ara", Icons.Filled.Radio) { Nav.radioQuery = q.trim(); Nav.go(Screen.RADIO) }
                }
                Spacer(Modifier.height(u(16)))
            }
            val matches = run {
                // Matching is a case-insensitive substring test on the label, so "tv" matches a
                // label containing "TV"; an empty or all-space query shows every tile.
                val s = q.trim().lowercase()
                if (s.isEmpty()) TILES else TILES.filter { it.label.lowercase().contains(s) }
            }
            LazyVerticalGrid(GridCells.Adaptive(u(200)),
                horizontalArrangement = Arrangement.spacedBy(u(16)), verticalArrangement = Arrangement.spacedBy(u(16))) {
                items(matches, key = { it.id }) { t -> Cell(t.label.replace('\n', ' '), painter = painterResource(t.icon)) { Nav.runTile(ctx, t) } }
            }
        }
    }
}

/**
 * Trims, then form-encodes, so spaces become '+': " a b " becomes "a+b".
 */
private fun String.encU() = URLEncoder.encode(this.trim(), "UTF-8")
