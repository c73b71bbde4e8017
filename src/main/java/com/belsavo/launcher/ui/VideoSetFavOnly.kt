package com.belsavo.launcher.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Sets favOnlyState to the fixed favOnly rather than toggling, so repeated calls leave it unchanged.
 */
private class VideoSetFavOnly(
    private val favOnly: Boolean,
    private val favOnlyState: MutableState<Boolean>,
    private val touchState: MutableIntState,
) : (() -> Unit) {
    override fun invoke() {
        favOnlyState.value = favOnly
        touchState.intValue = touchState.intValue + 1
    }
}
