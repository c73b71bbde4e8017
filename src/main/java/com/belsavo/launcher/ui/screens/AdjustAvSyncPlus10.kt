/*
 * Calls changeAvSync with v plus 10; v is fixed at construction.
 */
package com.belsavo.launcher.ui.screens

import android.content.Context

internal class AdjustAvSyncPlus10(private val v: Int, private val ctx: Context) : () -> Unit {
    override fun invoke() {
        changeAvSync(
            ctx,
            v + 10
        )
    }
}
