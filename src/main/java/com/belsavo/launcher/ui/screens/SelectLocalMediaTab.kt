package com.belsavo.launcher.ui.screens

/**
 * Writing the tab index recomposes readers of the shared tab state.
 */
internal class SelectLocalMediaTab(private val index: Int, private val tab: androidx.compose.runtime.MutableIntState) : () -> Unit {
    override operator fun invoke() {
        tab.intValue = index
    }
}
