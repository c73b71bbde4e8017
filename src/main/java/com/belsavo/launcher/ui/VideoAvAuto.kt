/*
 * Turns on the av auto setting and sets the manual value to 0. It then refreshes AvSync,
 * increments touchState and logs the effective milliseconds and the auto reason.
 */
package com.belsavo.launcher.ui

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableIntState
import com.belsavo.launcher.data.Prefs
import com.belsavo.launcher.media.AvSync

private class VideoAvAuto(
    private val ctx: Context,
    private val touchState: MutableIntState,
) : (() -> Unit) {
    override fun invoke() {
        Prefs.setAvAuto(true)
        Prefs.setAvManual(0)
        AvSync.refresh(ctx)
        // Incrementing touchState records a user action, as the other video button handlers do.
        touchState.intValue = touchState.intValue + 1
        Log.i("CMTEST", "video av auto -> ${AvSync.effectiveMs.value}ms (${AvSync.autoReason.value})")
    }
}
