package com.belsavo.launcher

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.time.Duration

/**
 * The start command's host: launches one activity under Robolectric with the stand-ins of stubs/,
 * passes the extras given on the command line, lets the app settle, prints the CMTEST log lines and
 * the text on the screen, and saves a screenshot. Run by start.sh, not by the test suite.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
class StartApp {

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<BelsaVoApp>()
        stubs.Stubs.install(app)
        val name = System.getProperty("start.activity").orEmpty().ifBlank { "MainActivity" }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName("com.belsavo.launcher." + name.removePrefix("com.belsavo.launcher.")) as Class<Activity>
        val intent = Intent(app, cls)
        System.getProperty("start.extras").orEmpty().split(' ').filter { '=' in it }.forEach {
            val (k, v) = it.split('=', limit = 2)
            when {
                v == "true" || v == "false" -> intent.putExtra(k, v.toBoolean())
                v.matches(Regex("-?\\d{1,9}")) -> intent.putExtra(k, v.toInt())
                else -> intent.putExtra(k, v)
            }
        }
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        settle((System.getProperty("start.seconds") ?: "8").toDouble())

        println("---- CMTEST log")
        ShadowLog.getLogsForTag("CMTEST").forEach { println(it.msg) }
        println("---- screen text")
        val root = activity.window.decorView
        composeRoots(root).forEach { printText(it.semanticsOwner.unmergedRootSemanticsNode, "") }
        val out = File(System.getProperty("start.out").orEmpty().ifBlank { "target/start.png" }).absoluteFile
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        out.parentFile?.mkdirs()
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("---- screenshot $out")
    }

    /** Runs the main looper in steps of app time while the app's background threads work. */
    private fun settle(seconds: Double) {
        repeat((seconds * 10).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(30)
        }
    }

    private fun composeRoots(v: View): List<ViewRootForTest> = when (v) {
        is ViewRootForTest -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { composeRoots(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun printText(n: SemanticsNode, indent: String) {
        val c = n.config
        val words = listOfNotNull(
            c.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
            c.getOrNull(SemanticsProperties.EditableText)?.let { "[$it]" },
            c.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")?.let { "($it)" },
        ).filter { it.isNotBlank() }
        if (words.isNotEmpty()) println(indent + words.joinToString(" "))
        n.children.forEach { printText(it, if (words.isNotEmpty()) "$indent  " else indent) }
    }
}
