/*
 * Drag callback for a seek bar: each move stores the pointer x as a fraction of bar width, clamped
 * to 0..1; the drag delta is ignored.
 */
package com.belsavo.launcher.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope

private class SeekDragChange(
    private val scope: PointerInputScope,
    private val state: MutableState<Float?>,
) : (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, d: Float) {
        state.value = (change.position.x / scope.size.width).coerceIn(0f, 1f)
    }
}
