/*
 * Each call returns a new Compose state seeded with the current radio query from Nav.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.belsavo.launcher.data.Nav

internal object RadioQuerySource : () -> MutableState<String> {
    override fun invoke(): MutableState<String> {
        return mutableStateOf(Nav.radioQuery)
    }
}
