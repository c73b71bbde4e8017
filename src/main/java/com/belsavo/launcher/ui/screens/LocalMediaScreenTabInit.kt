package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

/**
 * Creates a new Compose int state on each call, with 0 as its starting value.
 */
internal object LocalMediaScreenTabInit : () -> MutableIntState {
    override operator fun invoke(): MutableIntState = mutableIntStateOf(0)
}
