/*
 * Bumps the reload counter by one, so every call produces a new value.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableIntState

internal class IptvReload(val reload: MutableIntState) : () -> Unit { override fun invoke() { reload.intValue = reload.intValue + 1 } }
