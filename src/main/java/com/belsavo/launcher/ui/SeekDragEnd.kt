/*
 * When a drag ends, seeks to the held fraction if one is set, then clears it.
 */
package com.belsavo.launcher.ui

import androidx.compose.runtime.MutableState

private class SeekDragEnd(
    private val onSeek: (Float) -> Unit,
    private val state: MutableState<Float?>,
) : () -> Unit {
    override fun invoke() {
        state.value?.let(onSeek)
        state.value = null
    }
}
