/*
 * Calls changeAvSync with v minus 50; v is fixed at construction.
 */
package com.belsavo.launcher.ui.screens

import android.content.Context

internal class AdjustAvSyncMinus50(private val v: Int, private val ctx: Context) : () -> Unit {
    override fun invoke() {
        changeAvSync(
            ctx,
            v - 50
        )
    }
}
