/*
 * Callback that stores each frame time it receives in a shared Long state.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableLongState

private class MusicVisualizerFrameSetter(
    private val frame: MutableLongState,
) : (Long) -> Unit {
    override fun invoke(frameTime: Long) {
        frame.longValue = frameTime
    }
}
