/*
 * Increments the reload counter by one each time it is invoked.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableIntState

internal class RadioRetryIncrement(private val reloadState: MutableIntState) : () -> Unit {
    override fun invoke() {
        reloadState.intValue++
    }
}
