/*
 * Sets the shared drag fraction from an offset's x over the bar width, clamped to 0..1; x=150 on a
 * 600 px bar gives 0.25.
 */
package com.belsavo.launcher.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

private class SeekDragUpdate(
    private val scope: PointerInputScope,
    private val state: MutableState<Float?>,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        state.value = (offset.x / scope.size.width).coerceIn(0f, 1f)
    }
}
