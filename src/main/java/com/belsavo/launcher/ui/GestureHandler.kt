/*
 * Turns a finished touch's displacement into an action. A mostly horizontal swipe wider than 12%
 * of the width switches channel. A near-stationary tap shows the hidden controls and increments a
 * touch counter.
 */
package com.belsavo.launcher.ui

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.belsavo.launcher.data.Channel
import kotlin.math.abs

// Dokunma hareketini isler: yeterli yatay kaydirmada kanal degistirir, kucuk dokunusta kontrolleri gosterir.
internal class GestureHandler(
    private val context: Context,
    private val channels: List<Channel>,
    private val controls: MutableState<Boolean>,
    private val listOpen: MutableState<Boolean>,
    private val index: MutableIntState,
    private val touch: MutableIntState,
) : (Float, Float, Int) -> Unit {

    override fun invoke(dx: Float, dy: Float, w: Int) {
        // Tap tolerance is 24dp converted to pixels, for example 72px at density 3.
        val slop = 24 * context.resources.displayMetrics.density
        Log.i("CMTEST", "iptv gesture dx=${dx.toInt()} dy=${dy.toInt()} controls=${controls.value}")
        // Example at w=1080: dx=-200 and dy=50 pass both tests (200 > 129.6 and 200 > 100), so the
        // direction is 1.
        if (!listOpen.value && channels.size > 1 && abs(dx) > w * 0.12f && abs(dx) > 2 * abs(dy)) {
            val nextDir = if (dx < 0) 1 else -1
            zap(channels, index, touch, nextDir)
            return
        }
        if (!controls.value && abs(dx) < slop && abs(dy) < slop) {
            controls.value = true
            touch.intValue = touch.intValue + 1
        }
    }
}
