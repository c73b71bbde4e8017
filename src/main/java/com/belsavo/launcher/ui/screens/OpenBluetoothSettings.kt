/*
 * Hands an ACTION_BLUETOOTH_SETTINGS intent, the system Bluetooth settings action, to
 * AppRepo.openIntent along with ctx.
 */
package com.belsavo.launcher.ui.screens

import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.belsavo.launcher.data.AppRepo

internal class OpenBluetoothSettings(private val ctx: Context) : () -> Unit {
    override fun invoke() {
        AppRepo.openIntent(ctx, Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
    }
}
