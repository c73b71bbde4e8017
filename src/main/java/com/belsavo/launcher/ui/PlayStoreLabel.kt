/*
 * Row-scoped composable that draws one fixed Text label, with no styling or modifiers.
 */
package com.belsavo.launcher.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun RowScope.PlayStoreLabel() {
    Text("Play Store")
}
