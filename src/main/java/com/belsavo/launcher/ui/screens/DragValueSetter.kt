/*
 * Callback that writes each drag value it receives into a shared nullable float state.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableState

private class DragValueSetter(
    private val dragState: MutableState<Float?>,
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        dragState.value = value
    }
}
