/*
 * Shows a ThemeCard for one lazy-list position, passing the index straight through as i.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.SettingsThemeCardItem(index: Int) {
    ThemeCard(
        i = index
    )
}
