/*
 * Seeks at once on a tap, bypassing the shared drag state; x outside the bar is clamped, so x=-10
 * seeks to 0.
 */
package com.belsavo.launcher.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

// Tap na pasku postępu: pozycja = ułamek szerokości.
private class SeekTap(
    private val onSeek: (Float) -> Unit,
    private val scope: PointerInputScope,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) = onSeek((offset.x / scope.size.width).coerceIn(0f, 1f))
}
