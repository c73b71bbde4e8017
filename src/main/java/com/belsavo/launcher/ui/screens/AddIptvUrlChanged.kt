/*
 * Callback that writes each edited URL into the shared url state.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableState

internal class AddIptvUrlChanged(val url: MutableState<String>) : (String) -> Unit { override fun invoke(it: String) { url.value = it } }
