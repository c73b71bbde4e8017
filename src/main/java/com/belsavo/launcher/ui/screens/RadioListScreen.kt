package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier

import com.belsavo.launcher.data.Station
import com.belsavo.launcher.ui.Empty
import com.belsavo.launcher.ui.Loading
import com.belsavo.launcher.ui.PillButton
import com.belsavo.launcher.ui.ScreenFrame
import com.belsavo.launcher.ui.SearchField
import com.belsavo.launcher.ui.u

/** Radyo: boş aramada en çok dinlenenler, yoksa arama sonuçları; dokunulan istasyondan itibaren çalar. */
@Composable
fun RadioListScreen() {
    val scope = rememberCoroutineScope()
    // Starts with the query "Radyo ara" left in Nav.radioQuery.
    val q = remember(calculation = RadioQuerySource)
    val reload = remember { mutableIntStateOf(0) }
    val list = remember { mutableStateOf<List<Station>?>(null) }
    LaunchedEffect(reload.intValue) { radioSearchLoad(list, q) }
    ScreenFrame("Radyo", actions = {
        SearchField(q.value, RadioSearchChanged(q), "İstasyon ara", Modifier.width(u(460)), onSearch = RadioSearchLaunch(scope, list, q))
    }) {
        val l = list.value
        when {
            l == null -> Loading()
            l.isEmpty() && q.value.isBlank() -> Empty("İstasyonlar yüklenemedi.") { RadioRetryContent(reload)() }
            l.isEmpty() -> Empty("\"${q.value.trim()}\" için istasyon bulunamadı.") {
                PillButton("Aramayı temizle", Icons.Filled.Close, onClick = RadioRetryClear(q, reload))
            }
            else -> LazyVerticalGrid(GridCells.Adaptive(u(200)),
                horizontalArrangement = Arrangement.spacedBy(u(16)), verticalArrangement = Arrangement.spacedBy(u(16)),
                content = RadioGridContent(l))
        }
    }
}
