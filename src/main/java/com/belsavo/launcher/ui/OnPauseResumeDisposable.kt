/*
 * Lets a DisposableEffect return this holder, so that when the effect leaves composition or
 * restarts, dispose() detaches the observer from the owner's lifecycle.
 */
package com.belsavo.launcher.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class OnPauseResumeDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
