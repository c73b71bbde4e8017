package com.belsavo.launcher.radio

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable

internal object RadioActivityLambda9 {
    @Composable
    operator fun invoke() {
        // No progress value is passed, so this shows an indeterminate spinner tinted Neon.
        CircularProgressIndicator(color = Neon)
    }
}
