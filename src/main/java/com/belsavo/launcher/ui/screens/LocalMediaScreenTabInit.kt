package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.mutableIntStateOf

internal object LocalMediaScreenTabInit : () -> androidx.compose.runtime.MutableIntState {
    /**
     * The local media screen opens on tab 0.
     */
    override operator fun invoke(): androidx.compose.runtime.MutableIntState = mutableIntStateOf(0)
}
