package com.belsavo.launcher

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.belsavo.launcher.data.LocalRepo
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.media.MediaListener
import com.belsavo.launcher.ui.Fx
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.io.Serializable
import java.time.Duration

/** Base of the app's tests: the stand-ins of stubs/ serve the outside hosts, the app runs on a car screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
abstract class AppTest {
    @get:Rule val compose = createEmptyComposeRule()
    val app: BelsaVoApp get() = ApplicationProvider.getApplicationContext()

    @Before fun hosts() {
        stubs.Stubs.install(app)
        // The visualizer animates for ever: the UI clock moves only in settle().
        compose.mainClock.autoAdvance = false
        // The app's objects outlive a test: each starts at home with no overlay.
        Nav.home(); Nav.video = null; Nav.image = null; Nav.missing = null; Nav.webFullscreen = null
        Nav.radioQuery = ""; Nav.testKeepControls = false; Fx.low = false
    }

    /** The user allows what the app asks for: media, location and notification-listener access. */
    fun grant() {
        shadowOf(app).grantPermissions(*LocalRepo.mediaPermissions(), Manifest.permission.ACCESS_COARSE_LOCATION)
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
            ComponentName(app, MediaListener::class.java).flattenToString())
    }

    fun launch(vararg extras: Pair<String, Any>, activity: Class<out Activity> = MainActivity::class.java): ActivityScenario<Activity> {
        val i = Intent(app, activity)
        extras.forEach { (k, v) -> i.putExtra(k, v as? Serializable ?: v.toString()) }
        return ActivityScenario.launch<Activity>(i).also { settle(500) }
    }

    /** Lets the app run for [ms] of app time, UI clock and main looper, while its background threads work. */
    fun settle(ms: Long = 1000) {
        repeat((ms / 100).toInt().coerceAtLeast(1)) {
            compose.mainClock.advanceTimeBy(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Settles until [cond] holds, failing after [ms] of app time. */
    fun until(ms: Long = 8000, what: String = "condition", cond: () -> Boolean) {
        var t = 0L
        while (!cond()) {
            if (t >= ms) fail("$what not reached in $ms ms")
            settle(100); t += 100
        }
    }

    /** Whether [t] shows on the screen, or a text holding it with [sub]. */
    fun shown(t: String, sub: Boolean = false) =
        compose.onAllNodesWithText(t, substring = sub, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    /** The intents the app started since the last call. */
    fun started(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    fun logs(): List<String> = ShadowLog.getLogsForTag("CMTEST").map { it.msg }
}
