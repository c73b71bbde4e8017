/*
 * Removes the video gesture handler when the Compose effect is disposed, passing the same handler
 * so VideoGestures clears only its own registration.
 */
package com.belsavo.launcher.ui

import android.app.Activity
import android.util.Log
import androidx.compose.runtime.DisposableEffectResult

// Dispose edildiginde kayitli video hareket yoneticisini kaldirir.
class GestureDisposable(
    private val activity: Activity?,
    private val handler: (Float, Float, Int) -> Unit,
) : DisposableEffectResult {

    override fun dispose() {
        VideoGestures.clear(activity, handler)
        Log.i("CMTEST", "iptv gestures off")
    }
}
