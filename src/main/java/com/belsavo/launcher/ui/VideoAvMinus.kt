/*
 * Lowers the manual av value by 20, refreshes AvSync with the context and then increments
 * touchState.
 */
package com.belsavo.launcher.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import com.belsavo.launcher.data.Prefs
import com.belsavo.launcher.media.AvSync

private class VideoAvMinus(
    private val ctx: Context,
    private val touchState: MutableIntState,
) : (() -> Unit) {
    override fun invoke() {
        // No bound is applied here. For example, a value of 0 is written as -20.
        Prefs.setAvManual(Prefs.avManualMs.intValue - 20)
        AvSync.refresh(ctx)
        touchState.intValue = touchState.intValue + 1
    }
}
