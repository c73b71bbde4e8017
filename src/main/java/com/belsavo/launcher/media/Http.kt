/*
 * Builds the shared media source factory for streams, whose HTTP requests follow cross-protocol
 * redirects and use fixed connect and read timeouts.
 */
package com.belsavo.launcher.media

import android.content.Context
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory

/** Akış kaynakları için paylaşımlı yığın: protokoller arası yönlendirme takibi + bağlantı/okuma zaman aşımları. */
fun streamSourceFactory(ctx: Context): DefaultMediaSourceFactory {
    val ds = DefaultHttpDataSource.Factory()
        .setAllowCrossProtocolRedirects(true)
        .setUserAgent("BelsaVo/1.0 (Linux; Android) ExoPlayerLib/1.3.1")
        .setConnectTimeoutMs(15_000)
        .setReadTimeoutMs(25_000)
    // Wrapping in DefaultDataSource lets non-HTTP URIs, such as local files, use the same factory.
    return DefaultMediaSourceFactory(DefaultDataSource.Factory(ctx, ds))
}
