package com.belsavo.launcher.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

// Simge vektoru ile ust ve alt gradyan renkleri.
private data class OwnIcon(val icon: ImageVector, val top: Color, val bottom: Color)
