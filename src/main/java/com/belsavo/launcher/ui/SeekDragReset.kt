/*
 * Clears the held drag fraction without calling any seek.
 */
package com.belsavo.launcher.ui

import androidx.compose.runtime.MutableState

private class SeekDragReset(private val state: MutableState<Float?>) : () -> Unit {
    override fun invoke() {
        state.value = null
    }
}
