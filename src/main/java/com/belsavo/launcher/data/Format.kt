package com.belsavo.launcher.data

import java.util.Locale

/** "" for 0 or less (unknown), else m:ss, or h:mm:ss from one hour on. */
fun formatDuration(ms: Long): String {
    if (ms <= 0) return ""
    val s = ms / 1000
    return if (s >= 3600) String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
    else String.format(Locale.US, "%d:%02d", s / 60, s % 60)
}
