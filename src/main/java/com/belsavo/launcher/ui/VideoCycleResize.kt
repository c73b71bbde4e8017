/*
 * Moves a shared resize mode one step through the Media3 AspectRatioFrameLayout modes on each
 * call, then increments touchState.
 */
package com.belsavo.launcher.ui

import androidx.compose.runtime.MutableIntState
import androidx.media3.ui.AspectRatioFrameLayout

private class VideoCycleResize(
    private val resizeState: MutableIntState,
    private val touchState: MutableIntState,
) : (() -> Unit) {
    override fun invoke() {
        // Cycles fit -> zoom -> fill -> fit
        resizeState.intValue =
            when (resizeState.intValue) {
                // Zoom goes to fill. Fill, or any other mode such as fixed width or fixed height,
                // falls to the else branch and becomes fit.
                AspectRatioFrameLayout.RESIZE_MODE_FIT -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                AspectRatioFrameLayout.RESIZE_MODE_ZOOM -> AspectRatioFrameLayout.RESIZE_MODE_FILL
                else -> AspectRatioFrameLayout.RESIZE_MODE_FIT
            }
        touchState.intValue = touchState.intValue + 1
    }
}
