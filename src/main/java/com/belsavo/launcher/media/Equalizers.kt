package com.belsavo.launcher.media

import android.content.Context
import android.media.AudioManager
import android.media.audiofx.BassBoost
import android.media.audiofx.Equalizer
import android.media.audiofx.LoudnessEnhancer
import android.media.audiofx.Virtualizer
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.belsavo.launcher.data.Prefs

/**
 * Equalizer + virtualizer + bass boost + loudness enhancer bound to the
 * player's audio session.
 *
 * The media stack may not support android.media.audiofx at all. [probe]
 * records what actually works.
 */
object Equalizers {

    data class Info(
        val bands: Int,
        val minMb: Int,          // millibel
        val maxMb: Int,
        val centersHz: List<Int>, // per band
        val presets: List<String>,
    )

    val info = mutableStateOf<Info?>(null)
    val supported = mutableStateOf(true)

    // Effects bound per audio session, in insertion order.
    private val active = LinkedHashMap<Int, List<Any>>()

    fun attach(ctx: Context, player: ExoPlayer) {
        apply(player.audioSessionId)
        player.addListener(object : Player.Listener {
            // A new session id gets its own effects; the previous session stays bound until
            // evicted.
            override fun onAudioSessionIdChanged(audioSessionId: Int) = apply(audioSessionId)
        })
        if (info.value == null) probe(ctx)
    }

    /** Queries the equalizer's capabilities; marks it unsupported if that throws. */
    fun probe(ctx: Context) {
        if (info.value != null) return
        val am = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        try {
            // A freshly generated session lets capabilities be queried without touching playback.
            val eq = Equalizer(0, am.generateAudioSessionId())
            val range = eq.bandLevelRange // [min, max] millibels
            val bands = eq.numberOfBands.toInt()
            info.value = Info(
                bands = bands,
                minMb = range[0].toInt(),
                maxMb = range[1].toInt(),
                centersHz = (0 until bands).map { eq.getCenterFreq(it.toShort()) / 1000 },
                presets = (0 until eq.numberOfPresets.toInt()).map { eq.getPresetName(it.toShort()) },
            )
            eq.release()
            Log.i("CMTEST", "equalizer bands=${info.value?.bands} range=${range[0]}..${range[1]} presets=${info.value?.presets?.size}")
        } catch (t: Throwable) {
            supported.value = false
            Log.w("CMTEST", "equalizer unsupported: $t")
        }
    }

    /** (Re)bind effects to a session and sync them from Prefs. */
    @Synchronized
    internal fun apply(session: Int) {
        // Session 0 is the global output mix and AUDIO_SESSION_ID_GENERATE is only a request
        // value, so effects are bound only to a concrete player session.
        if (session == 0 || session == AudioManager.AUDIO_SESSION_ID_GENERATE) return
        if (!active.containsKey(session)) {
            val fx = ArrayList<Any>()
            // Each effect is created on its own, so one type the device lacks does not stop the
            // others from binding.
            runCatching { fx.add(Equalizer(0, session)) }
            runCatching { fx.add(BassBoost(0, session)) }
            runCatching { fx.add(Virtualizer(0, session)) }
            runCatching { fx.add(LoudnessEnhancer(session)) }
            // Only when every effect failed is the feature marked unsupported; the session is then
            // left unbound.
            if (fx.isEmpty()) {
                supported.value = false
                return
            }
            active[session] = fx
            // Keep at most 4 sessions bound; the oldest one is released first.
            while (active.size > 4) {
                // LinkedHashMap keeps insertion order, so the first key is the earliest bound
                // session. Re-applying a session does not move it, so this is not
                // least-recently-used. Released effects free their native handles.
                active.remove(active.keys.first())?.forEach { releaseFx(it) }
            }
        }
        update(session)
    }

    /** Re-sync every bound session from Prefs (after changing a setting). */
    @Synchronized
    fun updateAll() {
        // Every session in the map is re-synced from the current Prefs values.
        active.keys.toList().forEach { update(it) }
    }

    private fun update(session: Int) {
        val on = Prefs.eqEnabled.value
        active[session]?.forEach { fx ->
            runCatching<Unit> {
                when (fx) {
                    is Equalizer -> {
                        fx.setEnabled(on)
                        if (on) {
                            val p = Prefs.eqPreset.intValue
                            // A valid preset index overrides the custom bands; any other value,
                            // such as -1, applies Prefs.eqBands. Bands beyond the device's count
                            // are ignored.
                            if (p in 0 until fx.numberOfPresets) fx.usePreset(p.toShort())
                            else Prefs.eqBands.forEachIndexed { i, mb ->
                                if (i < fx.numberOfBands) fx.setBandLevel(i.toShort(), mb.toShort())
                            }
                        }
                    }
                    is BassBoost -> {
                        // Strength is written even while disabled, so re-enabling restores the
                        // saved level.
                        fx.setEnabled(on && Prefs.bassBoost.intValue > 0)
                        if (fx.strengthSupported) fx.setStrength(Prefs.bassBoost.intValue.toShort())
                    }
                    is Virtualizer -> {
                        fx.setEnabled(on && Prefs.virtualizer.intValue > 0)
                        if (fx.strengthSupported) fx.setStrength(Prefs.virtualizer.intValue.toShort())
                    }
                    is LoudnessEnhancer -> {
                        fx.setEnabled(on && Prefs.loudness.intValue > 0)
                        fx.setTargetGain(Prefs.loudness.intValue) // millibels
                    }
                }
            }
        }
        Log.i("CMTEST", "equalizer applied session=$session on=$on preset=${Prefs.eqPreset.intValue} bands=${Prefs.eqBands.toList()} bass=${Prefs.bassBoost.intValue}")
    }

    /** Selects a device preset, stores its band levels when they fit, and applies it. */
    fun usePreset(ctx: Context, preset: Int) {
        Prefs.setEqPreset(preset); Prefs.setEqEnabled(true)
        presetLevels(ctx, preset).takeIf { it.size == info.value?.bands }?.let { Prefs.setEqBands(it) }
        updateAll()
    }

    /** Custom level for one band; editing a band drops the selected preset. The caller applies it. */
    fun setBand(band: Int, mb: Int) {
        Prefs.setEqPreset(-1)
        Prefs.setEqBands(Prefs.eqBands.toMutableList().also { it[band] = mb })
    }

    /** A throwaway Equalizer on a fresh session, for querying preset shapes. */
    fun presetLevels(ctx: Context, preset: Int): List<Int> = try {
        val am = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val eq = Equalizer(0, am.generateAudioSessionId())
        // An out-of-range preset throws here, and the result is then an empty list; the
        // Equalizer is released either way.
        try {
            eq.usePreset(preset.toShort())
            (0 until eq.numberOfBands.toInt()).map { eq.getBandLevel(it.toShort()).toInt() }
        } finally { eq.release() }
    } catch (t: Throwable) { emptyList() }

    private fun releaseFx(fx: Any): Result<Unit> = runCatching {
        when (fx) {
            is Equalizer -> fx.release()
            is BassBoost -> fx.release()
            is Virtualizer -> fx.release()
            is LoudnessEnhancer -> fx.release()
        }
    }
}
