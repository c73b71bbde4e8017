/*
 * Sets the auto flag and zeroes the manual value, then calls AvSync.refresh. It then writes
 * AvSync.estimate into estState, so any UI observing it recomposes.
 */
package com.belsavo.launcher.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.belsavo.launcher.data.Prefs
import com.belsavo.launcher.media.AvSync

internal class RefreshAvSyncAuto(
    private val ctx: Context,
    private val estState: MutableState<Pair<Int, String>>
) : () -> Unit {
    override fun invoke() {
        Prefs.setAvAuto(true); Prefs.setAvManual(0)
        AvSync.refresh(ctx)
        estState.value = AvSync.estimate(ctx)
    }
}
