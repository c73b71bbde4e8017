package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableState
import com.belsavo.launcher.data.Station
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

internal class RadioSearchLaunch(
    private val scope: CoroutineScope,
    private val listState: MutableState<List<Station>?>,
    private val qState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Each call cancels the loads still running from earlier calls, so the latest query sets
        // the list.
        scope.coroutineContext.cancelChildren()
        scope.launch { radioSearchLoad(listState, qState) }
    }
}
