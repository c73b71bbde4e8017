package com.belsavo.launcher.ui

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ActivityScenario
import androidx.test.platform.app.InstrumentationRegistry
import com.belsavo.launcher.AppTest

/** What the ui tests share: a user's taps, back and touches on the screen, and what the screen holds. */
abstract class UiTest : AppTest() {
    lateinit var s: ActivityScenario<Activity>

    fun start(vararg extras: Pair<String, Any>, activity: Class<out Activity> = com.belsavo.launcher.MainActivity::class.java) {
        s = launch(*extras, activity = activity)
    }

    fun icons(desc: String) = compose.onAllNodesWithContentDescription(desc).fetchSemanticsNodes().size

    private fun SemanticsNodeInteraction.tap() { performTouchInput { click() }; settle(400) }
    /** Taps the text (the last one drawn when it stands twice) or the icon named [desc]. */
    fun tap(text: String) = compose.onAllNodesWithText(text).onLast().tap()
    fun tapIcon(desc: String) = compose.onAllNodesWithContentDescription(desc).onLast().tap()

    fun back() { s.onActivity { (it as ComponentActivity).onBackPressedDispatcher.onBackPressed() }; settle(400) }
    fun newIntent(i: Intent) {
        s.onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, i) }; settle(500)
    }

    /** A finger on the screen from (x0, y0) to (x1, y1), through the activity as the system delivers it. */
    fun swipe(x0: Float, y0: Float, x1: Float, y1: Float) {
        s.onActivity {
            val t = SystemClock.uptimeMillis()
            it.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0))
            it.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x1, y1, 0))
        }
        settle(400)
    }

    fun <T : View> find(type: Class<T>): T? {
        var r: T? = null
        fun walk(v: View) {
            if (type.isInstance(v)) r = type.cast(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        s.onActivity { walk(it.window.decorView) }
        return r
    }
    fun player() = find(PlayerView::class.java)?.player

    /** The painter that draws the full-screen wallpaper (a new one when it is baked again), or null. */
    fun wallpaper(): String? {
        val root = compose.onRoot().fetchSemanticsNode().layoutInfo
        fun all(n: LayoutInfo): List<LayoutInfo> = listOf(n) +
            (n.javaClass.getMethod("getChildren\$ui_release").invoke(n) as List<*>).flatMap { all(it as LayoutInfo) }
        return all(root).filter { it.width == root.width && it.height == root.height }
            .flatMap { it.getModifierInfo() }.map { it.modifier.toString() }
            .firstOrNull { it.contains("BitmapPainter") }
    }
}
