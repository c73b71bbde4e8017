/*
 * An empty composable that emits no UI; the screen-size setting passes it as its trailing content.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.Composable

@Composable
fun SettingsPreviewPlaceholder() {
}
