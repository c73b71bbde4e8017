/*
 * Stores each edited text in the shared query state, overwriting the old one.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableState

internal class QueryChangeAction(private val query: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        query.value = it
    }
}
