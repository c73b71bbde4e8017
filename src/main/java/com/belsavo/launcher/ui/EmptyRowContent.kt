package com.belsavo.launcher.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

// Row slot that intentionally renders nothing.
@Composable
private fun RowScope.EmptyRowContent() {
}
