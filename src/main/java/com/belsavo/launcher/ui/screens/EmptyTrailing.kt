/*
 * Holds a composable lambda that draws nothing, for rows that need no trailing control.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.Composable

internal object EmptyTrailing {
    @JvmField val invoke: @Composable () -> Unit = {}
}
