/*
 * Writes its fixed index into the shared tab int state each time it is invoked.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableIntState

internal class SelectLocalMediaTab(private val index: Int, private val tab: MutableIntState) : () -> Unit {
    override operator fun invoke() {
        tab.intValue = index
    }
}
