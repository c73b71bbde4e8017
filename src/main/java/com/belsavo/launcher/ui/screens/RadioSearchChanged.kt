/*
 * Stores each new search text into the query state, replacing the previous value.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableState

internal class RadioSearchChanged(private val qState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        qState.value = it
    }
}
