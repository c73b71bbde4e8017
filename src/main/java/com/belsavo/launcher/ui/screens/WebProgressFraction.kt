/*
 * Turns an integer percent, read at call time, into a fraction, so 50 becomes 0.5f.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableIntState

internal class WebProgressFraction(private val progress: MutableIntState) : () -> Float {
    override fun invoke(): Float = progress.intValue / 100f
}
