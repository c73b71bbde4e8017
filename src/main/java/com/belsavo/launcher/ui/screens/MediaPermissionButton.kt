/*
 * Shows a primary pill button labelled "İzin ver" whose click is delegated to
 * PermissionLauncherAction, built around the given multi-permission launcher.
 */
package com.belsavo.launcher.ui.screens

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import com.belsavo.launcher.data.LocalRepo
import com.belsavo.launcher.ui.PillButton

@Composable
internal fun MediaPermissionButton(
    launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>
) {
    PillButton(
        "İzin ver",
        onClick = PermissionLauncherAction(launcher),
        primary = true
    )
}
