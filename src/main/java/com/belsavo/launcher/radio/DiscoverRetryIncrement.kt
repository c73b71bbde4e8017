/*
 * Adds one to the shared retry state on each call, so composables reading it recompose.
 */
package com.belsavo.launcher.radio

import androidx.compose.runtime.MutableIntState

internal class DiscoverRetryIncrement(private val retry: MutableIntState) : () -> Unit {
    override fun invoke() {
        retry.intValue++
    }
}
