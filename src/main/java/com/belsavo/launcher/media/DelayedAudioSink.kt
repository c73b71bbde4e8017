package com.belsavo.launcher.media

import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.ForwardingAudioSink

import java.nio.ByteBuffer

/**
 * Subclasses the SDK's [ForwardingAudioSink] and subtracts the [AvSync] offset
 * from the playback position reported to ExoPlayer. Audio data passes through
 * unchanged; only the reported position shifts.
 *
 * When `spectrum` is set, the raw playback position and the PTS of each new
 * buffer are published to [Spectrum].
 */
class DelayedAudioSink(
    sink: AudioSink,
    private val spectrum: Boolean = false,
) : ForwardingAudioSink(sink) {

    override fun getCurrentPositionUs(sourceEnded: Boolean): Long {
        val pos = super.getCurrentPositionUs(sourceEnded)
        // Pass the "position not set" sentinel through unchanged.
        if (pos == AudioSink.CURRENT_POSITION_NOT_SET) return pos
        if (spectrum) Spectrum.playingUs = pos   // raw play pos, pre-offset
        // The result is clamped at 0. For example, a position of 100000 µs with a 220 ms offset
        // reports 0 instead of a negative value.
        return (pos - AvSync.offsetUs()).coerceAtLeast(0)
    }

    // Publishes the PTS of each new buffer to Spectrum, then forwards the buffer.
    private var lastPts = Long.MIN_VALUE
    override fun handleBuffer(buffer: ByteBuffer, presentationTimeUs: Long, encodedAccessUnitCount: Int): Boolean {
        // A buffer handed in again with the same PTS publishes nothing new.
        if (spectrum && presentationTimeUs != lastPts) {
            lastPts = presentationTimeUs
            Spectrum.ptsUs = presentationTimeUs
            Spectrum.ptsChanged = true
        }
        return super.handleBuffer(buffer, presentationTimeUs, encodedAccessUnitCount)
    }

    override fun flush() {
        // Resetting after a flush makes the first buffer after it publish its PTS, even if that
        // PTS matches the last one.
        lastPts = Long.MIN_VALUE
        super.flush()
    }
}
