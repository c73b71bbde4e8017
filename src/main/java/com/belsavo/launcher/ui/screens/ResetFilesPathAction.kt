package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Click handler that sets the shared path back to the root it was built with.
 */
class ResetFilesPathAction(
    private val root: String,
    private val path: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        path.value = root
    }
}
