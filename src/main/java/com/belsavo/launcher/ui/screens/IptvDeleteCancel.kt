/*
 * Sets the shared deleting state to null when invoked and removes nothing.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableState

internal class IptvDeleteCancel(private val deleting: MutableState<Int?>) : () -> Unit {
    override operator fun invoke() {
        deleting.value = null
    }
}
