/*
 * Callback that writes each edited search text into the query state.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableState

internal class IptvQueryChanged(val query: MutableState<String>) : (String) -> Unit { override fun invoke(it: String) { query.value = it } }
