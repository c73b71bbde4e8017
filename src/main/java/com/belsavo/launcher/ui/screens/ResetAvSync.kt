/*
 * Calls changeAvSync with 0, the same path the Adjust handlers use.
 */
package com.belsavo.launcher.ui.screens

import android.content.Context

internal class ResetAvSync(private val ctx: Context) : () -> Unit {
    override fun invoke() {
        changeAvSync(
            ctx,
            0
        )
    }
}
