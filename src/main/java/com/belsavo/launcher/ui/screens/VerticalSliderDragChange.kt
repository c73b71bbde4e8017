/*
 * Turns a pointer's y position into a 0..1 fraction for onChange, with the top giving 1 and the
 * bottom 0.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope

// Кастомное нажатие/перетаскивание вертикального слайдера.
internal class VerticalSliderDragChange(private val onChange: (Float) -> Unit, private val scope: PointerInputScope) : (PointerInputChange, Float) -> Unit {
    /**
     * Progress is ignored; y=50 in height 200 gives 0.75.
     */
    override fun invoke(change: PointerInputChange, progress: Float) { onChange(1f - (change.position.y / scope.size.height).coerceIn(0f, 1f)) }
}
