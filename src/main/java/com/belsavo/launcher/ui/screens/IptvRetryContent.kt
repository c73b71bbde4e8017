/*
 * Shows an active retry pill; each click increments the shared reload counter by one.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import com.belsavo.launcher.ui.PillButton

@Composable
internal fun IptvRetryContent(reload: MutableIntState) {
    PillButton("Tekrar dene", active = true, onClick = {
        reload.intValue++
    })
}
