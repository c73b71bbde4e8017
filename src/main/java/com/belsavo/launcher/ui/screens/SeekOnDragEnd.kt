/*
 * Drag-end callback that seeks by the dragged fraction of the duration, then clears the drag
 * state.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

import com.belsavo.launcher.media.AudioPlayer

private class SeekOnDragEnd(
    private val dragState: MutableState<Float?>,
    private val durState: MutableLongState,
) : () -> Unit {
    override fun invoke() {
        // For example, 0.25 of a duration of 200000 seeks to 50000, and a null value skips the
        // seek.
        dragState.value?.let { AudioPlayer.seekTo((it * durState.longValue).toLong()) }
        // Resetting to null ends the drag, so a repeated end call does not seek again.
        dragState.value = null
    }
}
