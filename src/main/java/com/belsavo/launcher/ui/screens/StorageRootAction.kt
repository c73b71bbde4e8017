package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Click handler that sets the shared path to the fixed "/storage" directory.
 */
class StorageRootAction(
    private val path: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        path.value = "/storage"
    }
}
