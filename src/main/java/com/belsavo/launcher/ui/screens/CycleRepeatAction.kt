/*
 * Shared no-argument callback that asks AudioPlayer to cycle its repeat mode.
 */
package com.belsavo.launcher.ui.screens

import com.belsavo.launcher.media.AudioPlayer

private object CycleRepeatAction : () -> Unit {
    override fun invoke() {
        AudioPlayer.cycleRepeat()
    }
}
