/*
 * Toggles a favourite in Prefs under the key "tv:" plus the channel URL. It increments touchState
 * and logs the returned state with the channel name.
 */
package com.belsavo.launcher.ui

import android.util.Log
import androidx.compose.runtime.MutableIntState
import com.belsavo.launcher.data.Channel
import com.belsavo.launcher.data.Prefs

private class VideoToggleFavourite(
    private val channel: Channel,
    private val touchState: MutableIntState,
) : (() -> Unit) {
    override fun invoke() {
        val on = Prefs.toggleFavSong("tv:" + channel.url)
        touchState.intValue = touchState.intValue + 1
        Log.i("CMTEST", "iptv favourite $on ${channel.name}")
    }
}
