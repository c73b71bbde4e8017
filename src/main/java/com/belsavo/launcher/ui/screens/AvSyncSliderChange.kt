package com.belsavo.launcher.ui.screens

import android.content.Context
import kotlin.math.roundToInt

internal class AvSyncSliderChange(private val ctx: Context) : (Float) -> Unit {
    /**
     * Example: f = 0.1234 gives 308.5 - 1000 = -691.5, which becomes -690.
     */
    override fun invoke(f: Float) {
        // Maps the 0..1 slider position to -1000..1500 in steps of 10
        changeAvSync(
            ctx,
            (((f * 2500f) - 1000f) / 10).roundToInt() * 10
        )
    }
}
