package com.belsavo.launcher.screens

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.geometry.Offset
import com.belsavo.launcher.AppTest
import com.belsavo.launcher.data.Prefs
import org.junit.After
import android.app.Activity
import androidx.test.core.app.ActivityScenario

/** Helpers of the screens' tests: what shows, taps by text or place, a restart of the stored settings. */
abstract class ScreenTest : AppTest() {
    private val open = ArrayList<ActivityScenario<Activity>>()
    // A scenario left open keeps its UI animating into the next test, which then never gets idle.
    @After fun closeAll() { open.forEach { it.close() }; open.clear() }

    fun start(vararg extras: Pair<String, Any>): ActivityScenario<Activity> = launch(*extras).also { open += it }

    fun texts(): List<String> = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), true)
        .fetchSemanticsNodes().flatMap { n -> n.config[SemanticsProperties.Text].map { it.text } }

    fun bounds(t: String, i: Int = 0): Rect =
        compose.onAllNodesWithText(t, useUnmergedTree = true).fetchSemanticsNodes()[i].boundsInRoot

    fun tap(t: String, i: Int = 0) {
        compose.onAllNodesWithText(t, useUnmergedTree = true)[i].performClick(); settle(300)
    }

    fun tapAt(x: Float, y: Float) {
        compose.onAllNodes(isRoot())[0].performTouchInput { click(Offset(x, y)) }; settle(300)
    }

    /** Swipes the screen's list until [t] shows whole. (The test's scroll actions wait for an idle UI,
     *  which never comes while the visualizer runs.) */
    fun scrollTo(t: String) {
        val list = compose.onAllNodes(hasScrollAction())[0]
        repeat(20) {
            val view = list.fetchSemanticsNode().boundsInRoot
            // Where the node lies, unclipped (its bounds are empty once it is scrolled out of sight).
            val n = compose.onAllNodesWithText(t, useUnmergedTree = true).fetchSemanticsNodes().firstOrNull()
                ?.let { Rect(it.positionInRoot, it.size.toSize()) }
            if (n != null && n.top >= view.top && n.bottom <= view.bottom) return
            val up = n == null || n.top >= view.top
            // Slowly, so that it doesn't fling on under the next tap.
            list.performTouchInput { if (up) swipeUp(bottom * 0.9f, bottom * 0.2f, 2000) else swipeDown(bottom * 0.2f, bottom * 0.9f, 2000) }
            settle(1000)
        }
    }

    fun type(s: String, field: Int = 0) { compose.onAllNodes(hasSetTextAction())[field].performTextInput(s); settle(200) }

    /** What a new process reads: the stored settings loaded again. */
    fun restartPrefs() {
        Prefs.recents.clear(); Prefs.favSongs.clear(); Prefs.iptvLists.clear(); Prefs.eqBands.clear()
        Prefs.init(app)
    }
}
