/*
 * Turns an Offset's y into a fraction for onChange, inverted so the top gives 1.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

// Кастомное нажатие/перетаскивание вертикального слайдера.
internal class VerticalSliderOffsetChange(private val onChange: (Float) -> Unit, private val scope: PointerInputScope) : (Offset) -> Unit {
    /**
     * y=150 in height 200 gives 0.25; y beyond either edge is clamped.
     */
    override fun invoke(it: Offset) { onChange(1f - (it.y / scope.size.height).coerceIn(0f, 1f)) }
}
