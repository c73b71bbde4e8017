/*
 * Holds a lazy-list item lambda that emits the about group's Section heading.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object AboutSectionHeader {
    @JvmField val invoke: @Composable LazyItemScope.() -> Unit = {
            Section("Hakkında")
        }
}
