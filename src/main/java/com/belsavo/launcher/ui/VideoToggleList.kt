/*
 * Flips the shared list-open flag and increments touchState, so each call opens a closed list or
 * closes an open one.
 */
package com.belsavo.launcher.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

private class VideoToggleList(
    private val listOpenState: MutableState<Boolean>,
    private val touchState: MutableIntState,
) : (() -> Unit) {
    override fun invoke() {
        listOpenState.value = !listOpenState.value
        touchState.intValue = touchState.intValue + 1
    }
}
