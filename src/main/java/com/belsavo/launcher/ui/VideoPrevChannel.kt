package com.belsavo.launcher.ui

import androidx.compose.runtime.MutableIntState
import com.belsavo.launcher.data.Channel

private class VideoPrevChannel(
    private val channels: List<Channel>,
    private val indexState: MutableIntState,
    private val touchState: MutableIntState,
) : (() -> Unit) {
    /**
     * Passes -1 to zapChannel; VideoNextChannel passes 1 with the same states.
     */
    override fun invoke() { zapChannel(channels, indexState, touchState, -1) }
}
