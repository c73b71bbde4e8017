/*
 * Shows one theme card per entry of Themes.all in a horizontally scrolling row.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable

import com.belsavo.launcher.ui.Themes
import com.belsavo.launcher.ui.u

@Composable
fun LazyItemScope.SettingsThemeRow() {
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(u(14))
    ) {
        // Indices run from 0 to one below Themes.all.size, so an empty list yields an empty row.
        items(Themes.all.size) { index ->
            SettingsThemeCardItem(index)
        }
    }
}
