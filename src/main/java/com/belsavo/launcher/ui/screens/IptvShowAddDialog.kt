/*
 * Sets adding to true; nothing in this callback ever sets it back.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableState

internal class IptvShowAddDialog(val adding: MutableState<Boolean>) : () -> Unit { override fun invoke() { adding.value = true } }
