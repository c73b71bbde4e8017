package com.belsavo.launcher.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

import com.belsavo.launcher.data.Channel
import com.belsavo.launcher.data.IptvRepo
import com.belsavo.launcher.data.Prefs
import com.belsavo.launcher.ui.Empty
import com.belsavo.launcher.ui.Loading
import com.belsavo.launcher.ui.PillButton
import com.belsavo.launcher.ui.ScreenFrame
import com.belsavo.launcher.ui.SearchField
import com.belsavo.launcher.ui.fs
import com.belsavo.launcher.ui.u

import kotlinx.coroutines.launch

/** IPTV: liste seçimi, grup ve arama süzgeci, kanal ızgarası; liste ekleme ve silme onayı. */
@Composable
fun IptvScreen() {
    val query = remember(calculation = IptvQueryStateInit)
    val group = remember(calculation = IptvGroupStateInit)
    val reload = remember { mutableIntStateOf(0) }
    val adding = remember { mutableStateOf(false) }
    val deleting = remember { mutableStateOf<Int?>(null) }
    val channels = remember { mutableStateOf<List<Channel>?>(null) }
    val sel = Prefs.iptvSelected.intValue
    // Another list starts on "Tümü", since its groups differ. After "Yenile" the cache is bypassed.
    LaunchedEffect(sel) { group.value = "Tümü" }
    LaunchedEffect(sel, reload.intValue) {
        channels.value = null
        channels.value = IptvRepo.load(Prefs.iptvSource(sel), reload.intValue > 0)
    }
    ScreenFrame("IPTV", actions = {
        SearchField(query.value, IptvQueryChanged(query), "Kanal ara", Modifier.width(u(420)))
        PillButton("Yenile", Icons.Filled.Refresh, onClick = IptvReload(reload))
        PillButton("Liste ekle", Icons.Filled.Add, onClick = IptvShowAddDialog(adding))
    }) {
        val d = deleting.value
        when {
            adding.value -> AddIptvForm { adding.value = false }
            d != null -> Empty("\"${Prefs.iptvName(d)}\" listesi silinsin mi?") {
                Row(horizontalArrangement = Arrangement.spacedBy(u(14))) {
                    PillButton("Sil", Icons.Filled.Close, selected = true, onClick = IptvDeleteConfirm(d, deleting))
                    PillButton("Vazgeç", onClick = IptvDeleteCancel(deleting))
                }
            }
            else -> Column(Modifier.fillMaxSize()) {
                // A long press on a saved list asks to delete it.
                LazyRow(horizontalArrangement = Arrangement.spacedBy(u(12)), content = IptvListsRowContent(sel, deleting))
                Spacer(Modifier.height(u(12)))
                val all = channels.value
                when {
                    all == null -> Loading()
                    all.isEmpty() -> Empty("Kanal listesi yüklenemedi.") { IptvRetryContent(reload) }
                    else -> {
                        val groups = listOf("Tümü") + all.map { it.group }.filter { it.isNotBlank() }.distinct()
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(u(12)), content = IptvGroupsRowContent(groups, group))
                        Spacer(Modifier.height(u(12)))
                        val q = query.value.trim().lowercase()
                        val shown = all.filter {
                            (group.value == "Tümü" || it.group == group.value) && (q.isEmpty() || it.name.lowercase().contains(q))
                        }
                        if (shown.isEmpty()) Empty("Eşleşen kanal yok.")
                        else LazyVerticalGrid(GridCells.Adaptive(u(200)),
                            horizontalArrangement = Arrangement.spacedBy(u(16)), verticalArrangement = Arrangement.spacedBy(u(16)),
                            content = ChannelGridContent(shown))
                    }
                }
            }
        }
    }
}

/** Adresten ya da dosyadan yeni liste; hata metni formun altında görünür. */
@Composable
private fun AddIptvForm(onDone: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val name = remember { mutableStateOf("") }
    val url = remember { mutableStateOf("") }
    val error = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) scope.launch { AddIptvFileImport(ctx, name, onDone, busy, error, uri).load() }
    }
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(u(14))) {
        SearchField(name.value, AddIptvNameChanged(name), "Liste adı (isteğe bağlı)", Modifier.fillMaxWidth())
        SearchField(url.value, AddIptvUrlChanged(url), "M3U adresi (http…)", Modifier.fillMaxWidth(),
            onSearch = AddIptvUrlClick(scope, url, error, name, busy, onDone))
        Row(horizontalArrangement = Arrangement.spacedBy(u(14)), verticalAlignment = Alignment.CenterVertically) {
            PillButton("Ekle", Icons.Filled.Add, selected = true, onClick = AddIptvUrlClick(scope, url, error, name, busy, onDone))
            PillButton("Dosyadan seç", Icons.Filled.FolderOpen, onClick = AddIptvPickFile(picker))
            PillButton("Vazgeç", onClick = onDone)
            if (busy.value) CircularProgressIndicator(Modifier.size(u(40)), color = Color.White)
        }
        if (error.value.isNotEmpty()) Text(error.value, color = Color(0xFFFF6B7A), fontSize = fs(22))
    }
}
