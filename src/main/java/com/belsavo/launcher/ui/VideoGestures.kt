/*
 * Routes an activity's touch events to at most one registered handler per activity. DOWN records
 * the start point, and UP reports the displacement together with the given width. Registration and
 * lookup are synchronized, and each start point is kept in that activity's slot.
 */
package com.belsavo.launcher.ui

import android.app.Activity
import android.util.Log
import android.view.MotionEvent
import com.belsavo.launcher.data.Nav
import java.util.WeakHashMap

// Aktivitenin dokunma olaylarini kayitli video hareket yoneticisine iletir: DOWN konumunu saklar, UP'ta farki bildirir.
object VideoGestures {

    /**
     * Weak keys let a destroyed activity's entry be dropped even if clear is never called.
     */
    private val slots = WeakHashMap<Activity, Slot>()

    @Synchronized
    fun set(a: Activity?, h: (Float, Float, Int) -> Unit) {
        if (a != null) slots[a] = Slot(h)
    }

    @Synchronized
    fun clear(a: Activity?, h: (Float, Float, Int) -> Unit) {
        // The identity check stops an older disposer from removing a newer handler registered for
        // the same activity.
        if (a != null && slots[a]?.handler === h) slots.remove(a)
    }

    fun onTouch(a: Activity, e: MotionEvent, width: Int) {
        val slot = synchronized(this) { slots[a] }
        if (e.actionMasked == MotionEvent.ACTION_UP && Nav.video != null) {
            Log.i("CMTEST", "video touch up x=${e.x.toInt()} handler=${slot != null}")
        }
        if (slot == null) return
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                slot.x0 = e.x
                slot.y0 = e.y
            }
            MotionEvent.ACTION_UP -> {
                val dx = e.x - slot.x0
                val dy = e.y - slot.y0
                slot.handler(dx, dy, width)
            }
        }
    }

    private class Slot(val handler: (Float, Float, Int) -> Unit) {
        var x0 = 0f
        var y0 = 0f
    }
}
