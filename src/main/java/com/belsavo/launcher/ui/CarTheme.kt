package com.belsavo.launcher.ui

import androidx.compose.ui.graphics.Color

/**
 * Rodzina kolorystyczna motywu.
 */
data class CarTheme(
    val id: String,
    val name: String,
    val sub: String,
    val neon: Color,
    val light: Color,
    val accent: Color,
    val accentDark: Color,
    val rimLight: Color,
    val panelTop: Color,
    val panelBottom: Color,
    val tileTop: Color,
    val tileBottom: Color,
    val deep: Color,
    val tint: Color?,
)
