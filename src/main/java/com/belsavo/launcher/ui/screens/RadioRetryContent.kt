/*
 * Shows a retry pill button whose click increments the reload counter; the handler is remembered,
 * so recomposition reuses one instance.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import com.belsavo.launcher.ui.PillButton

internal class RadioRetryContent(private val reloadState: MutableIntState) {
    @Composable
    operator fun invoke() {
        PillButton("Tekrar dene", onClick = remember { RadioRetryIncrement(reloadState) })
    }
}
