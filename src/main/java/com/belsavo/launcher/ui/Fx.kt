package com.belsavo.launcher.ui

/**
 * Переключатель упрощённого рендера.
 */
object Fx {
    /** false = полное качество. */
    @Volatile
    var low: Boolean = false
}
