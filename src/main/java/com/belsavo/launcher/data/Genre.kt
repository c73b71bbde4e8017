package com.belsavo.launcher.data

/** A Radio Browser tag and its display name. */
data class Genre(val tag: String, val name: String)
