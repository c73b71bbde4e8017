package com.belsavo.launcher.media

import android.content.Context
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer

/** Oynatıcı kurulumu: akış kaynakları, ses öznitelikleri ve EQ bağlantısı. */
object MediaEngine {

    fun buildPlayer(ctx: Context, music: Boolean): ExoPlayer {
        // The application context keeps the player from holding on to an Activity.
        val app = ctx.applicationContext
        val factory = SyncRenderersFactory(app, music)

        val b = ExoPlayer.Builder(app, factory)
            .setMediaSourceFactory(streamSourceFactory(app))
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(if (music) C.AUDIO_CONTENT_TYPE_MUSIC else C.AUDIO_CONTENT_TYPE_MOVIE)
                    .build(),
                true
            )
            .setHandleAudioBecomingNoisy(true)   // kulaklık/BT çekilince otomatik duraklat
            .setWakeMode(C.WAKE_MODE_NETWORK)    // oynatma sırasında CPU ve Wi-Fi kilidini tut

        // Only non-music playback gets these buffer sizes; music keeps the library defaults.
        if (!music) {
            // Arabellek: en az 15 sn, en çok 50 sn; oynatma için 1 sn, yeniden arabellekleme sonrası 2 sn.
            b.setLoadControl(
                DefaultLoadControl.Builder()
                    .setBufferDurationsMs(15_000, 50_000, 1_000, 2_000)
                    .build()
            )
        }

        // The recovery listener needs the built player, so it can only be attached after build().
        val exo = b.build()

        // In music mode, RadioRecovery is given the same player it listens to.
        if (music) {
            // Akış hatalarından sonra yeniden toparlanma.
            exo.addListener(RadioRecovery(exo))
        }
        Equalizers.attach(app, exo)

        return exo
    }
}
