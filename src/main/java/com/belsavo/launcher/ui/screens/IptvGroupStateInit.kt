package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Creates a new Compose string state on each call, with "Tümü" as its starting value.
 */
internal object IptvGroupStateInit : () -> MutableState<String> {
    override operator fun invoke(): MutableState<String> = mutableStateOf("Tümü")
}
