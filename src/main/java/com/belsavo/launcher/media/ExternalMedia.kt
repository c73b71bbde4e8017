package com.belsavo.launcher.media

import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.core.app.NotificationManagerCompat

/** State and transport control of media sessions published by other apps.
 *  Requires the notification-listener grant to read the active sessions. */
object ExternalMedia {

    val active = mutableStateOf(false)
    val title = mutableStateOf("")
    val artist = mutableStateOf("")
    val art = mutableStateOf<ImageBitmap?>(null)
    val playing = mutableStateOf(false)

    private var ctrl: MediaController? = null
    private var lastBitmap: Bitmap? = null

    fun hasAccess(ctx: Context): Boolean =
        NotificationManagerCompat.getEnabledListenerPackages(ctx).contains(ctx.packageName)

    /** Reads metadata/state of the current external session — prefers a
     *  playing one over a paused leftover.
     *  Needs the notification-listener grant: active sessions are
     *  SecurityException-gated without it. */
    fun refresh(ctx: Context) {
        // Without the grant, getActiveSessions throws SecurityException, so this check returns
        // early.
        if (!hasAccess(ctx)) { active.value = false; return }   // no listener access
        try {
            val msm = ctx.getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
            val sessions = msm.getActiveSessions(ComponentName(ctx, MediaListener::class.java))
                .filter { it.packageName != ctx.packageName }
            // A playing session wins; otherwise the first listed one, which may be paused.
            val c = sessions.firstOrNull { it.playbackState?.state == PlaybackState.STATE_PLAYING }
                ?: sessions.firstOrNull()
            // This is stored even when null, so toggle, next and previous become no-ops with no
            // session.
            ctrl = c
            if (c == null) { active.value = false; return }
            val md = c.metadata
            // Title and artist fall back to the app name.
            val appName = runCatching {
                ctx.packageManager.getApplicationLabel(
                    ctx.packageManager.getApplicationInfo(c.packageName, 0)).toString()
            }.getOrDefault(c.packageName)
            title.value = md?.getString(MediaMetadata.METADATA_KEY_TITLE) ?: appName
            artist.value = md?.getString(MediaMetadata.METADATA_KEY_ARTIST) ?: appName
            val bmp = md?.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART)
                ?: md?.getBitmap(MediaMetadata.METADATA_KEY_ART)
            // The ImageBitmap is rebuilt only when the art object changes, avoiding redundant
            // state updates on each refresh.
            if (bmp != lastBitmap) { lastBitmap = bmp; art.value = bmp?.asImageBitmap() }
            playing.value = c.playbackState?.state == PlaybackState.STATE_PLAYING
            active.value = true
        } catch (_: Throwable) { active.value = false }   // e.g. SecurityException
    }

    fun toggle() {
        // The choice uses the playing flag from the last refresh, which can lag the real state.
        ctrl?.transportControls?.let { if (playing.value) it.pause() else it.play() }
    }

    fun next() {
        ctrl?.transportControls?.skipToNext()
    }

    fun previous() {
        ctrl?.transportControls?.skipToPrevious()
    }
}
