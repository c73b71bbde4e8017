/*
 * Writes one info line under tag CMTEST with the favourites-only flag and the number of channels
 * currently shown.
 */
package com.belsavo.launcher.ui

import android.util.Log
import androidx.compose.runtime.MutableState
import com.belsavo.launcher.data.Channel

/** Лог видимого списка каналов (тег CMTEST). */
internal suspend fun logIptvList(
    shown: List<IndexedValue<Channel>>,
    favOnly: MutableState<Boolean>,
) {
    Log.i("CMTEST", "iptv list favOnly=${favOnly.value} shown=${shown.size}")
}
