/*
 * Emits the screen-size group's Section heading inside a lazy list item.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.SettingsScreenSizeHeader() {
    Section("Ekran boyutu")
}
