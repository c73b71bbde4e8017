/*
 * Starts the given launcher with the array from LocalRepo.mediaPermissions; the result comes back
 * as a map from each name to a Boolean.
 */
package com.belsavo.launcher.ui.screens

import androidx.activity.compose.ManagedActivityResultLauncher
import com.belsavo.launcher.data.LocalRepo

internal class PermissionLauncherAction(
    private val launcher: ManagedActivityResultLauncher<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>,
) : () -> Unit {
    override fun invoke() {
        launcher.launch(LocalRepo.mediaPermissions())
    }
}
