package com.belsavo.launcher.data

import android.net.Uri

/** Request to show images in the viewer, starting at index. */
data class ImageRequest(val uris: List<Uri>, val index: Int)
