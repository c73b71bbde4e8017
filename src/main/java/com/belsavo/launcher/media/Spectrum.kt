package com.belsavo.launcher.media

import android.util.Log
import kotlin.math.sqrt

/**
 * A short rolling buffer of FFT frames keyed by their audio presentation time, so the
 * visualizer reads the spectrum frame that is actually *emitting now* (the buffer is ~2 s).
 */
object Spectrum {
    /** Presentation time (µs) the analyser uses as the base for the frames it emits. */
    @Volatile var ptsUs: Long = 0L

    /** Set when ptsUs changed — the analyser restarts its frame count. */
    @Volatile var ptsChanged: Boolean = false

    /** Presentation time (µs) of the currently playing audio, published by the player. */
    @Volatile var playingUs: Long = 0L

    @Volatile var lastPushMs: Long = 0L

    /**
     * Each frame is 1024 samples, about 21.3 ms at 48 kHz, so 96 frames hold about 2.05 s.
     */
    private const val SIZE = 96                 // ~2 s @ 48 kHz / 1024
    private val times = LongArray(SIZE)
    private val frames = arrayOfNulls<FloatArray>(SIZE)
    private var head = 0
    @Volatile private var count = 0

    @Synchronized
    fun push(atUs: Long, levels: FloatArray) {
        times[head] = atUs
        frames[head] = levels
        head = (head + 1) % SIZE
        if (count < SIZE) count++
        lastPushMs = nowMs()
        pushed++
        if (pushed % 400L == 1L) {
            var loudest = 0
            for (k in levels.indices) if (levels[k] > levels[loudest]) loudest = k
            runCatching {
                Log.i("CMTEST", "spectrum live frames=$pushed loudestBand=$loudest level=${"%.2f".format(levels[loudest])}")
            }
        }
    }
    private var pushed = 0L
    private fun nowMs(): Long = System.nanoTime() / 1_000_000

    @Synchronized
    fun clear() { count = 0; head = 0 }

    @Synchronized
    fun levelsAt(us: Long = playingUs): FloatArray? {
        var best: FloatArray? = null
        var bestT = Long.MIN_VALUE
        for (i in 0 until count) {
            // This walks from newest to oldest, with i = 0 at head - 1. Adding SIZE keeps the
            // modulo non-negative.
            val idx = (head - 1 - i + SIZE) % SIZE
            val t = times[idx]
            // After a pts change, times need not rise in buffer order. Every frame is scanned for
            // the latest one not after us.
            if (t <= us && t > bestT) { bestT = t; best = frames[idx] }
        }
        // no frame at or before us: fall back to the oldest buffered frame
        if (best == null && count > 0) best = frames[(head - count + SIZE) % SIZE]
        return best
    }

    /**
     * nanoTime is monotonic, so clock changes can't flip this. Live means a push within the last
     * 600 ms.
     */
    fun live(): Boolean = nowMs() - lastPushMs < 600

    /**
     * Levels needs at least 10 bands. Bands 0–9 span about 40–260 Hz.
     */
    fun energy(levels: FloatArray?): Float {
        if (levels == null) return 0f
        var s = 0f
        for (i in 0 until 10) s += levels[i] * levels[i]      // sub + bass
        return sqrt(s / 10f)
    }
}
