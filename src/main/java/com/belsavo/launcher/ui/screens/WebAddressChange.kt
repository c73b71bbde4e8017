/*
 * Callback that writes each new text value into the shared address state.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableState

internal class WebAddressChange(private val address: MutableState<String>) : (String) -> Unit {
    override fun invoke(v: String) {
        address.value = v
    }
}
