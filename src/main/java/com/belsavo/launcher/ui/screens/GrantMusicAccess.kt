/*
 * Sets the shared granted state to true each time it is invoked and never resets it.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableState

internal class GrantMusicAccess(private val granted: MutableState<Boolean>) : () -> Unit {
    override operator fun invoke() {
        granted.value = true
    }
}
