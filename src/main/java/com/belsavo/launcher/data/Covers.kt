package com.belsavo.launcher.data

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.LruCache
import android.util.Size
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Album art of device songs, with a small memory cache. */
object Covers {
    private val cache = LruCache<String, ImageBitmap>(32)

    /** The song's content Uri for a "local:<id>" media id, else null. */
    fun localUri(mediaId: String): Uri? =
        mediaId.takeIf { it.startsWith("local:") }?.removePrefix("local:")?.toLongOrNull()
            ?.let { ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, it) }

    /** Embedded or album art; null when there is none. Blocking. */
    fun bitmap(ctx: Context, uri: Uri): Bitmap? = runCatching {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ctx.contentResolver.loadThumbnail(uri, Size(512, 512), null)
        else {
            val r = MediaMetadataRetriever()
            try {
                r.setDataSource(ctx, uri)
                r.embeddedPicture?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            } finally { r.release() }
        }
    }.getOrNull()

    fun cached(uri: Uri): ImageBitmap? = cache.get(uri.toString())

    /** Loads off the main thread and fills the cache. */
    suspend fun load(ctx: Context, uri: Uri): ImageBitmap? = cached(uri) ?: withContext(Dispatchers.IO) {
        bitmap(ctx, uri)?.asImageBitmap()?.also { cache.put(uri.toString(), it) }
    }
}
