/*
 * Mirrors ExoPlayer callbacks into Compose state and recovers from playback errors in a fixed
 * order. A behind-live-window error jumps back to the default position. Network connection
 * failures get up to four reconnects. Any other error gets one retry, and after that an error
 * message is shown along with the controls. This class raises the reconnect counter and the
 * retried flag but never resets them.
 */
package com.belsavo.launcher.ui

import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer

// Oynatici dinleyicisi: ag hatalarinda otomatik yeniden baglanma ve tek seferlik yeniden deneme burada yasar.
class PlayerListener(
    private var buffering: MutableState<Boolean>,
    private var errorMessage: MutableState<String?>,
    private var playing: MutableState<Boolean>,
    private var height: MutableIntState,
    private var exo: ExoPlayer,
    private var reconnects: MutableIntState,
    private var retried: MutableState<Boolean>,
    private var controls: MutableState<Boolean>,
) : Player.Listener {

    override fun onPlaybackStateChanged(state: Int) {
        // Buffering is true only while in STATE_BUFFERING; every other state clears it.
        buffering.value = (state == Player.STATE_BUFFERING)
        if (state == Player.STATE_READY) {
            errorMessage.value = null
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        playing.value = isPlaying
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        height.intValue = videoSize.height
    }

    override fun onPlayerError(e: PlaybackException) {
        // Returns before the counters are checked, so this case never uses up reconnects or the
        // single retry.
        if (e.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
            exo.seekToDefaultPosition()
            exo.prepare()
            exo.play()
            return
        }
        val n = reconnects.intValue
        // Because n is read before the increment, counts 0 through 3 allow a reconnect, so the
        // fifth network failure falls through to the retry path.
        if ((e.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED ||
                e.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT) && n < 4) {
            reconnects.intValue = n + 1
            Log.i("CMTEST", "iptv reconnect ${reconnects.intValue} code=${e.errorCode}")
            buffering.value = true
            exo.prepare()
            exo.play()
            return
        }
        if (!retried.value) {
            retried.value = true
            exo.prepare()
            exo.play()
        } else {
            errorMessage.value = "Yayın açılamadı"
            controls.value = true
        }
    }
}
