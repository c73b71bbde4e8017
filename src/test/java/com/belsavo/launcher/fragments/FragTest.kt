package com.belsavo.launcher.fragments

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.AnnotatedString
import androidx.core.view.children
import androidx.test.core.app.ActivityScenario
import com.belsavo.launcher.AppTest
import com.belsavo.launcher.data.Nav
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

/** The fragments' screens: open one, tap, type, read what shows. */
abstract class FragTest : AppTest() {
    lateinit var sc: ActivityScenario<Activity>

    @Before fun resetNav() { Nav.home(); Nav.video = null; Nav.image = null; Nav.radioQuery = "" }

    fun open(vararg extras: Pair<String, Any>) { sc = launch(*extras) }
    val act: Activity get() { var a: Activity? = null; sc.onActivity { a = it }; return a!! }
    fun shown(t: String) = compose.onAllNodesWithText(t).fetchSemanticsNodes().isNotEmpty()
    fun wait(t: String) = until(what = t) { shown(t) }
    fun tap(t: String) { compose.onAllNodesWithText(t)[0].performClick(); settle(300) }
    /** Writes into the i-th text field and presses its IME action. */
    fun type(t: String, i: Int = 0, ime: Boolean = true) {
        compose.onAllNodes(hasSetTextAction())[i].run { performTextReplacement(t); if (ime) performImeAction() }
        settle(500)
    }
    /** The i-th pill that shows only an icon. */
    fun iconPill(i: Int) {
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Text, listOf(AnnotatedString(""))))[i].performClick()
        settle(300)
    }
    fun <T : View> find(v: View, c: Class<T>): T? =
        if (c.isInstance(v)) c.cast(v) else (v as? ViewGroup)?.children?.firstNotNullOfOrNull { find(it, c) }
    val web: WebView get() = find(act.window.decorView, WebView::class.java)!!
    val sweb: ShadowWebView get() = shadowOf(web)
}
