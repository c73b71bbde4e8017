/*
 * When invoked, sets the grant state it was built with to true.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableState

internal class VideoGrantAction(
    private val granted: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        granted.value = true
    }
}
