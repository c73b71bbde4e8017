package com.belsavo.launcher.data

import android.net.Uri

/** A MediaStore audio or video row. */
data class LocalItem(
    val id: Long,
    val uri: Uri,
    val title: String,
    val artist: String,
    val durationMs: Long,
)
