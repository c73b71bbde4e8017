/*
 * Holds one navigation entry: its label, icon, target screen, and two integer layout values.
 */
package com.belsavo.launcher.ui

import androidx.compose.ui.graphics.vector.ImageVector
import com.belsavo.launcher.data.Screen

internal data class NavItem(
    val label: String,
    val icon: ImageVector,
    val screen: Screen,
    val center: Int,
    val width: Int
)
