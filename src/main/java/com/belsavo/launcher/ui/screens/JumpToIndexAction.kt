/*
 * Callback bound to one queue index that makes AudioPlayer jump to it.
 */
package com.belsavo.launcher.ui.screens

import com.belsavo.launcher.media.AudioPlayer

private class JumpToIndexAction(private val i: Int) : () -> Unit {
    override fun invoke() {
        AudioPlayer.jumpTo(i)
    }
}
