/*
 * Wraps zap as a no-argument handler. It binds the channel list, the shared index state and the
 * touch state given at construction.
 */
package com.belsavo.launcher.ui

import androidx.compose.runtime.MutableIntState
import com.belsavo.launcher.data.Channel

private class VideoNextChannel(
    private val channels: List<Channel>,
    private val indexState: MutableIntState,
    private val touchState: MutableIntState,
) : (() -> Unit) {
    /**
     * Passes 1 to zap, the counterpart of VideoPrevChannel's -1.
     */
    override fun invoke() { zap(channels, indexState, touchState, 1) }
}
