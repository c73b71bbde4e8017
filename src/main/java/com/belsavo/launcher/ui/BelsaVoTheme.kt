package com.belsavo.launcher.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.graphics.Color
import com.belsavo.launcher.data.Prefs

// Dark Material3 theme built from the current CarTheme; reading Palette.t recomposes it on a theme change.
@Composable
fun BelsaVoTheme(vizStyle: MutableIntState = Prefs.vizStyle, content: @Composable () -> Unit) {
    val t = Palette.t
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = t.accent, onPrimary = Color.White, secondary = t.neon,
            background = t.deep, surface = t.panelBottom, surfaceContainerHigh = t.panelBottom,
            onSurface = Color.White, onSurfaceVariant = Palette.sub,
        ),
        content = content,
    )
}
