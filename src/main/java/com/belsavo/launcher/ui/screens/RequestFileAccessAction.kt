/*
 * Opens the way to file access for this app in a way that depends on the Android version. On R and
 * later, it opens the system page for this package's all-files-access setting. Below R, it hands
 * off to PermissionLauncherAction with the given launcher, which returns a grant result for each
 * permission.
 */
package com.belsavo.launcher.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import com.belsavo.launcher.data.AppRepo
import com.belsavo.launcher.data.LocalRepo

class RequestFileAccessAction(
    private val ctx: Context,
    private val legacyLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
) : () -> Unit {
    override fun invoke() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val grant =
                Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    .setData(Uri.parse("package:${ctx.packageName}"))
            // openIntent reports whether the page could be opened. A false result triggers the
            // fallback below.
            val ok = AppRepo.openIntent(ctx, grant)
            // Fall back to the general all-files-access settings page
            if (!ok) AppRepo.openIntent(
                ctx,
                Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
            )
        } else {
            PermissionLauncherAction(legacyLauncher)()
        }
    }
}
