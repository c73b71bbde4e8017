package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Creates a new Compose string state on each call, with an empty string as its starting value.
 */
internal object IptvQueryStateInit : () -> MutableState<String> {
    override operator fun invoke(): MutableState<String> = mutableStateOf("")
}
