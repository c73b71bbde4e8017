package com.belsavo.launcher.media

import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.source.UnrecognizedInputFormatException

/**
 * Failover for live radio: a dead station or stream can't fail the player — skip to the next
 * item instead of sitting in error, and reset the budget as soon as something plays.
 */
class RadioRecovery(private val player: Player) : Player.Listener {

    /**
     * Skips since something last played. The cap of 5 leaves a run of dead stations in error
     * instead of cycling through them.
     */
    private var skips = 0

    /** Reset the skip budget only once a station is actually playing. */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) skips = 0
    }

    override fun onPlayerError(error: PlaybackException) {
        val item = player.currentMediaItem ?: return
        if (!item.mediaId.startsWith("radio:")) return
        val index = player.currentMediaItemIndex
        // A stream whose format wasn't recognised and that has no mime type yet: treat it as HLS,
        // stamp the HLS mime and re-prepare the SAME item instead of skipping the station.
        if (error.cause is UnrecognizedInputFormatException &&
            item.localConfiguration?.mimeType == null
        ) {
            // Once the mime type is stamped, this branch no longer matches the item. Each station
            // therefore gets one HLS retry, and it doesn't use the skip budget.
            player.replaceMediaItem(
                index,
                item.buildUpon().setMimeType(MimeTypes.APPLICATION_M3U8).build(),
            )
            player.prepare()
            player.play()
            return
        }
        // At the end of the playlist the error stands.
        if (player.hasNextMediaItem() && skips < 5) {
            skips++
            player.seekToNextMediaItem() // current index just errored; playlist shifts onto the next
            player.prepare()
            player.play()
        }
    }
}
