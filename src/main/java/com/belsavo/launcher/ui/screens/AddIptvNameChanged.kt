/*
 * Callback that writes each edited name into the shared name state.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableState

internal class AddIptvNameChanged(val name: MutableState<String>) : (String) -> Unit { override fun invoke(it: String) { name.value = it } }
