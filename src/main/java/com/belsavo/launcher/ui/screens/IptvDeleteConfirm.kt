/*
 * Removes a stored IPTV list through Prefs, then sets the shared deleting state to null.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableState

import com.belsavo.launcher.data.Prefs

internal class IptvDeleteConfirm(private val index: Int, private val deleting: MutableState<Int?>) : () -> Unit {
    override operator fun invoke() {
            // The index is shifted down by one, so index 3 passes 2 to removeIptvList.
            Prefs.removeIptvList(index - 1); deleting.value = null
    }
}
