package com.belsavo.launcher.ui

// Son dokunma (down) olayinin zamani.
object TouchStats {
    @Volatile
    var lastDown: Long = 0L
}
