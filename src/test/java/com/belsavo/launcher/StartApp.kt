/*
 * Sets up the Robolectric app, builds one launch intent from system properties, then steps the UI
 * clock and main looper in 100 ms ticks before printing the CMTEST log lines, the semantics tree
 * and a PNG of the decor view. The steps run in a fixed order inside one test method: stubs and
 * permissions first, then the intent, then the clock is switched to manual before the launch. All
 * output is read while the scenario is still open. The screen text is produced by walking the
 * unmerged semantics tree recursively through printText.
 */
package com.belsavo.launcher

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.belsavo.launcher.data.LocalRepo
import com.belsavo.launcher.media.MediaListener
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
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
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<BelsaVoApp>()
        stubs.Stubs.install(app)
        // The user allows what the app asks for: media, location and notification-listener access.
        shadowOf(app).grantPermissions(*LocalRepo.mediaPermissions(), Manifest.permission.ACCESS_COARSE_LOCATION)
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
            ComponentName(app, MediaListener::class.java).flattenToString())
        // start.activity may be a bare class name or one that already has the package prefix, and
        // removePrefix maps both to the same class. A missing or blank property opens
        // MainActivity.
        val name = System.getProperty("start.activity").orEmpty().ifBlank { "MainActivity" }
        val intent = Intent().setClassName(app, "com.belsavo.launcher." + name.removePrefix("com.belsavo.launcher."))
        // start.extras is split on single spaces, so a value cannot hold a space. Tokens without
        // '=' are dropped, and limit = 2 keeps any later '=' in the value, so "url=a=b" gives key
        // url and value "a=b".
        System.getProperty("start.extras").orEmpty().split(' ').filter { '=' in it }.forEach {
            val (k, v) = it.split('=', limit = 2)
            when {
                // Values are typed by their shape. Exactly true or false becomes a Boolean. One to
                // nine digits with an optional minus becomes an Int, and nine digits always fit in
                // an Int. Anything else stays a String, such as "10.5" or a ten-digit number.
                v == "true" || v == "false" -> intent.putExtra(k, v.toBoolean())
                v.matches(Regex("-?\\d{1,9}")) -> intent.putExtra(k, v.toInt())
                else -> intent.putExtra(k, v)
            }
        }
        // The visualizer animates for ever: the clock of the UI moves only as the app settles.
        compose.mainClock.autoAdvance = false
        ActivityScenario.launch<Activity>(intent).use {
            // start.seconds defaults to 8 and may be fractional. Each tick is 100 ms, so 8 gives
            // 80 ticks and 2.55 gives 25, because the product is truncated. The real 30 ms sleep
            // gives the app's background threads time between ticks.
            repeat(((System.getProperty("start.seconds") ?: "8").toDouble() * 10).toInt()) {
                compose.mainClock.advanceTimeBy(100)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(30)
            }
            println("---- CMTEST log")
            ShadowLog.getLogsForTag("CMTEST").forEach { println(it.msg) }
            println("---- screen text")
            // useUnmergedTree keeps each text node on its own instead of folding it into its
            // clickable parent.
            printText(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode(), "")
            val out = File(System.getProperty("start.out").orEmpty().ifBlank { "target/start.png" }).absoluteFile
            // The parent directories are made first, because opening the output stream fails on a
            // missing directory.
            out.parentFile?.mkdirs()
            it.onActivity { a ->
                val root = a.window.decorView
                // The bitmap takes the decor view's laid-out size after settling, and drawing the
                // root into its canvas captures the whole window.
                val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bmp))
                out.outputStream().use { o -> bmp.compress(Bitmap.CompressFormat.PNG, 100, o) }
            }
            println("---- screenshot $out")
        }
    }

    /**
     * Prints one line for each node that carries text, editable text in brackets, or a content
     * description in parentheses, with blank parts dropped. Children are indented two more spaces
     * only under a node that printed, so wrappers without text add no depth.
     */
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
