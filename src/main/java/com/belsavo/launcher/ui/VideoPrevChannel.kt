package com.belsavo.launcher.ui

import androidx.compose.runtime.MutableIntState
import com.belsavo.launcher.data.Channel

private class VideoPrevChannel(
    private val channels: List<Channel>,
    private val indexState: MutableIntState,
    private val touchState: MutableIntState,
) : (() -> Unit) {
    /**
     * Passes -1 to zap; VideoNextChannel passes 1 with the same states.
     */
    override fun invoke() { zap(channels, indexState, touchState, -1) }
}
