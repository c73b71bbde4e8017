/*
 * Shows an indeterminate circular spinner tinted with the neon palette color, invoked as
 * LoadingSpinner().
 */
package com.belsavo.launcher.radio

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import com.belsavo.launcher.ui.Palette

internal object LoadingSpinner {
    @Composable
    operator fun invoke() {
        CircularProgressIndicator(color = Palette.neon)
    }
}
