package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableState
import com.belsavo.launcher.data.RadioRepo
import com.belsavo.launcher.data.Station

// Clears the list while loading, then shows top stations for a blank query or the search results otherwise.
internal suspend inline fun radioSearchLoad(listState: MutableState<List<Station>?>,
    qState: MutableState<String>) {
    listState.value = null
    // A whitespace-only query counts as blank and shows top stations, not search results.
    listState.value = if (qState.value.isBlank()) RadioRepo.top() else RadioRepo.search(qState.value)
}
