package com.belsavo.launcher.ui

import androidx.compose.ui.graphics.Color

// Uygulama paleti: sabit metin renkleri ve gecerli temadan gelen vurgu renkleri.
object Palette {
    /**
     * Theme colours are getters and follow Themes.current on every read. text, sub and dim stay
     * fixed.
     */
    val neon: Color get() = t.neon
    fun accent(): Pair<Color, Color> = t.accent to t.accentDark
    fun accentLight(): Color = t.light
    val t: CarTheme get() = Themes.current
    val neonLight: Color get() = t.light
    val text = Color.White
    val sub = Color(0xFFB9C6DA)
    val dim = Color(0xFF8D98AE)
    val card = Color.White.copy(alpha = 0.08f)
}
