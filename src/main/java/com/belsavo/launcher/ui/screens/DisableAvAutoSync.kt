/*
 * Clears the av-auto flag in Prefs first, so the following AvSync.refresh call runs with it off.
 */
package com.belsavo.launcher.ui.screens

import android.content.Context
import com.belsavo.launcher.data.Prefs
import com.belsavo.launcher.media.AvSync

internal class DisableAvAutoSync(private val ctx: Context) : () -> Unit {
    override fun invoke() {
        Prefs.setAvAuto(false); AvSync.refresh(ctx)
    }
}
