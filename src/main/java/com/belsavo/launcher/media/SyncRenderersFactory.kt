package com.belsavo.launcher.media

import android.content.Context
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink

/**
 * Renderers factory that (a) falls back to other decoders when a decoder rejects a stream
 * and (b) can tap PCM for the spectrum visualiser when requested.
 */
class SyncRenderersFactory(ctx: Context, private val spectrum: Boolean = false) : DefaultRenderersFactory(ctx) {
    /**
     * Decoder fallback is on for every instance, whether in spectrum mode or not.
     */
    init {
        setEnableDecoderFallback(true)
    }

    /**
     * The tap is the only processor in the spectrum sink. In the else branch spectrum is always
     * false. A null default sink makes this method return null rather than being wrapped.
     */
    override fun buildAudioSink(
        context: Context,
        enableFloatOutput: Boolean,
        enableAudioTrackPlaybackParams: Boolean,
    ): AudioSink? = if (spectrum) {
        // In spectrum mode the sink carries the tap, wrapped in the delaying sink.
        DelayedAudioSink(
            DefaultAudioSink.Builder(context)
                .setEnableFloatOutput(enableFloatOutput)
                .setEnableAudioTrackPlaybackParams(enableAudioTrackPlaybackParams)
                .setAudioProcessors(arrayOf<AudioProcessor>(SpectrumTap()))
                .build(),
            spectrum,
        )
    } else {
        // Otherwise the default sink, wrapped the same way.
        super.buildAudioSink(context, enableFloatOutput, enableAudioTrackPlaybackParams)?.let { DelayedAudioSink(it, spectrum) }
    }
}
