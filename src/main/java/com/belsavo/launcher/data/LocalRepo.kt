/*
 * Reads the device's MediaStore for songs, videos and images, and checks the matching runtime
 * permission before each query; that permission is per media type from API 33 and storage read
 * before it. Songs and videos share one private mapper that turns cursor rows into LocalItem,
 * while images come back as bare content Uris. Every query runs inside
 * withContext(Dispatchers.IO), so callers only need a coroutine. Permissions are checked here but
 * never requested; mediaPermissions() is the list a screen should request.
 */
package com.belsavo.launcher.data

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** On-device songs, videos and images from MediaStore. */
object LocalRepo {

    /** What to ask for: the per-type media permissions from API 33, else storage read. */
    fun mediaPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    /** Whether songs may be read. */
    fun hasPermission(ctx: Context): Boolean =
        granted(ctx, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.READ_EXTERNAL_STORAGE)

    /** Songs by title; empty without the permission. */
    suspend fun audio(ctx: Context): List<LocalItem> =
        if (!hasPermission(ctx)) emptyList()
        else items(ctx, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "${MediaStore.Audio.Media.IS_MUSIC} != 0",
            MediaStore.Audio.Media.TITLE + " COLLATE NOCASE")

    /** Videos, newest first; empty without the permission. */
    suspend fun videos(ctx: Context): List<LocalItem> =
        if (!granted(ctx, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_VIDEO else Manifest.permission.READ_EXTERNAL_STORAGE)) emptyList()
        else items(ctx, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Media.DATE_ADDED + " DESC")

    /** Images, newest first; empty without the permission. */
    suspend fun images(ctx: Context): List<Uri> = withContext(Dispatchers.IO) {
        // base is used both for the query and to build each row's Uri, so every returned Uri
        // points into the images collection.
        val base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val out = ArrayList<Uri>()
        // Without the permission the query is skipped and the empty list is returned, not an
        // error.
        if (granted(ctx, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE))
            // Only _ID is projected, so column 0 is the id; a null cursor makes ?.use skip the
            // loop and leaves the list empty.
            ctx.contentResolver.query(base, arrayOf(MediaStore.Images.Media._ID), null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")?.use { c ->
                while (c.moveToNext()) out += ContentUris.withAppendedId(base, c.getLong(0))
            }
        // Rows keep the DATE_ADDED DESC order of the query.
        out
    }

    /**
     * Anything other than PERMISSION_GRANTED, including a permission unknown on this API level,
     * reads as false.
     */
    private fun granted(ctx: Context, p: String) =
        ContextCompat.checkSelfPermission(ctx, p) == PackageManager.PERMISSION_GRANTED

    // Audio and video rows share the column names; a missing title falls back to the file name.
    private suspend fun items(ctx: Context, base: Uri, selection: String?, order: String): List<LocalItem> =
        withContext(Dispatchers.IO) {
            // The getters below read by position, 0 to 4, so this array's order must stay in step
            // with them.
            val cols = arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.TITLE,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.DURATION)
            // Filled in cursor order, so the sort passed in by audio() or videos() is the order
            // callers see.
            val out = ArrayList<LocalItem>()
            // A null cursor yields an empty list rather than an exception.
            ctx.contentResolver.query(base, cols, selection, null, order)?.use { c ->
                while (c.moveToNext()) {
                    // An id of 42 gives the Uri base/42, the same id and Uri the item carries.
                    val id = c.getLong(0)
                    // A blank title such as "" with display name "song.mp3" gives "song.mp3"; an
                    // artist equal to MediaStore.UNKNOWN_STRING becomes "", and a duration of 0 or
                    // less is later shown blank by formatDuration.
                    out += LocalItem(
                        id = id,
                        uri = ContentUris.withAppendedId(base, id),
                        title = c.getString(1).orEmpty().ifBlank { c.getString(2).orEmpty() },
                        artist = c.getString(3).orEmpty().takeIf { it != MediaStore.UNKNOWN_STRING }.orEmpty(),
                        durationMs = c.getLong(4),
                    )
                }
            }
            // Audio comes back by title ignoring case, video by DATE_ADDED newest first.
            out
        }
}
