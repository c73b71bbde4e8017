/*
 * Supplies a composable, invoked as EmptyContent(), that emits no UI at all.
 */
package com.belsavo.launcher.radio

import androidx.compose.runtime.Composable

internal object EmptyContent {
    @Composable
    operator fun invoke() {
    }
}
