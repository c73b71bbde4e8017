/*
 * Clears the search text and increments the reload counter in one call, so a retry also drops the
 * current query.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class RadioRetryClear(
    private val qState: MutableState<String>,
    private val reloadState: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        qState.value = ""
        reloadState.intValue++
    }
}
