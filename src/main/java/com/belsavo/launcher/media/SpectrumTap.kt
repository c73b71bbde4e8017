package com.belsavo.launcher.media

import androidx.media3.common.C
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.common.audio.BaseAudioProcessor
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.log10
import kotlin.math.sin

/**
 * Taps the audio into Spectrum: mono-mixes, runs a 1024-point FFT and emits 32 log-spaced
 * bands in [0,1]. The analyser runs on the audio pts published in Spectrum.ptsUs — not on
 * push-time — so frames are keyed by the pts of the samples that produced them; the UI then
 * paints whichever frame was emitting at playingUs.
 * The audio itself passes through unchanged.
 */
class SpectrumTap : BaseAudioProcessor() {

    companion object {
        const val N = 1024
        const val BANDS = 32
        private val WINDOW = FloatArray(N) { (0.5 - 0.5 * Math.cos(2 * Math.PI * it / (N - 1))).toFloat() }
        // log-spaced edges from 40 Hz up to 16 kHz
        private val EDGES = FloatArray(BANDS + 1) { (40.0 * Math.pow(400.0, it / BANDS.toDouble())).toFloat() }
    }

    private val mono = FloatArray(N)
    private var fill = 0
    private var ch = 2
    private var rate = 44100
    private var frames = 0L

    override fun onConfigure(inputAudioFormat: AudioProcessor.AudioFormat): AudioProcessor.AudioFormat {
        // Any encoding other than 16-bit PCM returns NOT_SET, which leaves the processor inactive,
        // so that audio is never analysed.
        if (inputAudioFormat.encoding != C.ENCODING_PCM_16BIT) return AudioProcessor.AudioFormat.NOT_SET
        // This is at least 1, so the divisions by ch below can't divide by zero.
        ch = inputAudioFormat.channelCount.coerceAtLeast(1)
        rate = inputAudioFormat.sampleRate
        return inputAudioFormat // pass-through, analysis only
    }

    override fun queueInput(inputBuffer: ByteBuffer) {
        val size = inputBuffer.remaining()
        if (size == 0) return
        val out = replaceOutputBuffer(size)
        // The duplicate has its own position, so reading samples leaves inputBuffer whole for the
        // copy into out.
        val src = inputBuffer.duplicate().order(ByteOrder.nativeOrder())
        // A new base pts restarts the count, so timestamps are offset from that base.
        if (Spectrum.ptsChanged) { Spectrum.ptsChanged = false; frames = 0L }
        val basePts = Spectrum.ptsUs
        val totalFrames = size / (2 * ch)
        var i = 0
        while (i < totalFrames) {
            var acc = 0f
            repeat(ch) { acc += src.short / 32768f }
            mono[fill++] = acc / ch
            // fill carries over between buffers, so one frame can span two calls, and frames never
            // overlap. Its pts is basePts + (frames + i)·10⁶/rate: i = 1023 at 48 kHz adds 21312
            // µs.
            if (fill == N) {
                fill = 0
                // this frame is the last N mono samples ending i frames into this buffer
                analyse(basePts + (frames + i) * 1_000_000L / rate)
            }
            i++
        }
        frames += totalFrames
        out.put(inputBuffer)
        out.flip()
    }

    /**
     * Partial samples and buffered frames are dropped because their timestamps no longer match the
     * stream.
     */
    override fun onFlush() {
        fill = 0
        frames = 0L
        Spectrum.clear()
    }

    private fun analyse(ptsUs: Long) {
        val re = FloatArray(N); val im = FloatArray(N)
        for (k in 0 until N) re[k] = mono[k] * WINDOW[k]
        fft(re, im)
        val binHz = rate / N.toFloat()
        val levels = FloatArray(BANDS)
        for (b in 0 until BANDS) {
            // At 44.1 kHz a bin is about 43 Hz, so the 40 Hz edge falls in bin 0 and is raised to
            // 1 to skip DC. hi is at least lo + 1, so every band reads one bin or more.
            val lo = (EDGES[b] / binHz).toInt().coerceIn(1, N / 2 - 1)
            val hi = (EDGES[b + 1] / binHz).toInt().coerceIn(lo + 1, N / 2)
            var peak = 0f
            for (k in lo until hi) {
                val p = re[k] * re[k] + im[k] * im[k]
                if (p > peak) peak = p
            }
            // map roughly [-66, -8] dB into 0..1
            val db = 10f * log10((peak * 16f / (N.toFloat() * N)).coerceAtLeast(1e-12f))
            // equal-loudness-ish tilt: 3 dB/octave boost above 60 Hz so treble isn't swamped by bass energy
            val tilt = 3f * (ln(EDGES[b] / 60f) / ln(2f)).coerceAtLeast(0f)
            // With the Hann window, a full-scale sine reads about 0 dB. -66 dB maps to 0 and -8 dB
            // maps to 1. The tilt adds 0 at 40 Hz and about 23 dB for the top band.
            levels[b] = ((db + tilt + 66f) / 58f).coerceIn(0f, 1f)
        }
        Spectrum.push(ptsUs, levels)
    }

    /**
     * This is an in-place radix-2 FFT, so n must be a power of two. Bit-reversal comes first, then
     * butterflies of doubling length.
     */
    private fun fft(re: FloatArray, im: FloatArray) {
        val n = re.size
        var j = 0
        for (i in 1 until n) {
            var bit = n shr 1
            while (j and bit != 0) { j = j xor bit; bit = bit shr 1 }
            j = j xor bit
            if (i < j) {
                var t = re[i]; re[i] = re[j]; re[j] = t
                t = im[i]; im[i] = im[j]; im[j] = t
            }
        }
        var len = 2
        while (len <= n) {
            val ang = -2.0 * Math.PI / len
            val wr = cos(ang).toFloat(); val wi = sin(ang).toFloat()
            var i = 0
            while (i < n) {
                var cr = 1f; var ci = 0f
                for (k in 0 until len / 2) {
                    val ur = re[i + k]; val ui = im[i + k]
                    val vr = re[i + k + len / 2] * cr - im[i + k + len / 2] * ci
                    val vi = re[i + k + len / 2] * ci + im[i + k + len / 2] * cr
                    re[i + k] = ur + vr; im[i + k] = ui + vi
                    re[i + k + len / 2] = ur - vr; im[i + k + len / 2] = ui - vi
                    val ncr = cr * wr - ci * wi; ci = cr * wi + ci * wr; cr = ncr
                }
                i += len
            }
            len = len shl 1
        }
    }
}
