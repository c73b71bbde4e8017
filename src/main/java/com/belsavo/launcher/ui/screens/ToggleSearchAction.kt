/*
 * Flips the searching flag on each call, so two calls restore the original state, and bumps the
 * touch counter.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class ToggleSearchAction(private val searching: MutableState<Boolean>, private val touches: MutableIntState) : () -> Unit {
    override fun invoke() {
        searching.value = !searching.value; touches.intValue++
    }
}
