package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableState
import com.belsavo.launcher.data.Station
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RadioSearchLaunch(
    private val scope: CoroutineScope,
    private val listState: MutableState<List<Station>?>,
    private val qState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Each call launches a new load without cancelling earlier ones, so the last to finish
        // sets the list.
        scope.launch { radioSearchLoad(listState, qState) }
    }
}
