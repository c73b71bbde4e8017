package com.belsavo.launcher.fragments

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.AnnotatedString
import androidx.core.view.children
import androidx.test.core.app.ActivityScenario
import com.belsavo.launcher.AppTest
import org.junit.After
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

/** The fragments' screens: open one, tap, type, read what shows. */
abstract class FragTest : AppTest() {
    lateinit var sc: ActivityScenario<Activity>

    // A closed screen lets the rule's last wait for idle end: the app's background work goes on setting state.
    @After fun close() { if (::sc.isInitialized) sc.close() }

    fun open(vararg extras: Pair<String, Any>) { sc = launch(*extras) }
    val act: Activity get() { var a: Activity? = null; sc.onActivity { a = it }; return a!! }
    fun wait(t: String) = until(what = t) { shown(t) }
    fun tap(t: String) { compose.onAllNodesWithText(t)[0].performClick(); settle(300) }
    /** Writes into the i-th text field and presses its IME action. */
    fun type(t: String, i: Int = 0, ime: Boolean = true) {
        compose.onAllNodes(hasSetTextAction())[i].run { performTextReplacement(t); if (ime) performImeAction() }
        settle(500)
    }
    /** The i-th pill that shows only an icon. */
    fun iconPill(i: Int) {
        // The empty text has no width, so no bounds: the tap goes on the icon just before its place.
        val n = compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Text, listOf(AnnotatedString(""))))[i].fetchSemanticsNode()
        compose.onRoot().performTouchInput { click(n.positionInRoot + Offset(-15f, n.size.height / 2f)) }
        settle(300)
    }
    fun <T : View> find(v: View, c: Class<T>): T? =
        if (c.isInstance(v)) c.cast(v) else (v as? ViewGroup)?.children?.firstNotNullOfOrNull { find(it, c) }
    val web: WebView get() = find(act.window.decorView, WebView::class.java)!!
    val sweb: ShadowWebView get() = shadowOf(web)
}
