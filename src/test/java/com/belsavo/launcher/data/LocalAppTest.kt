/*
 * Exercises LocalRepo's device media queries, AppRepo's app launching and store fallback, and
 * formatDuration, through the stub content provider and Robolectric's package manager. Permissions
 * start ungranted in each test, so the first test can compare the queries before and after
 * grant(). The tile tests launch the home screen and read what it started from the shadow
 * application's queue of started activities.
 */
package com.belsavo.launcher.data

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.belsavo.launcher.AppTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LocalAppTest : AppTest() {
    /** The home screen, with what its start asked for (permissions) taken off the started list. */
    private fun home() { launch(); started() }

    @Test fun deviceSongsVideosAndImagesWithAndWithoutPermission() = runBlocking {
        // Without permission every query gives an empty list rather than an error.
        assertFalse(LocalRepo.hasPermission(app))
        assertEquals(Triple(0, 0, 0), Triple(LocalRepo.audio(app).size, LocalRepo.videos(app).size, LocalRepo.images(app).size))
        grant()
        val songs = LocalRepo.audio(app)
        assertEquals(listOf("Anadolu Sabahı" to "Ece Tan", "Gece Yolu" to "Deniz Kara", "Sahil Rüzgârı" to "Mavi Üçlü"), songs.map { it.title to it.artist })
        assertEquals(listOf("0:30", "0:20", "0:25"), songs.map { formatDuration(it.durationMs) })
        // Opens the second song's content uri and checks its first four bytes are RIFF, so the uri
        // leads to real WAV data.
        app.contentResolver.openInputStream(songs[1].uri)!!.use { assertEquals("RIFF", String(it.readNBytes(4))) }
        val videos = LocalRepo.videos(app)
        assertEquals(listOf("sync_test"), videos.map { it.title })
        assertTrue(videos[0].durationMs > 0)
        val images = LocalRepo.images(app)
        assertEquals(3, images.size)
        assertTrue(images.all { it.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/") })
    }

    @Test fun installedAppOpensFromItsTile() {
        val spotify = ComponentName("com.spotify.music", "com.spotify.music.MainActivity")
        shadowOf(app.packageManager).run {
            // A launcher intent filter makes the Spotify tile resolve to an installed app, so
            // tapping it starts that activity directly.
            addActivityIfNotPresent(spotify)
            addIntentFilterForActivity(spotify, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        home()
        compose.onNodeWithText("Spotify").performClick(); settle(300)
        assertEquals(spotify, shadowOf(app).nextStartedActivity.component)
        // Nav.missing stays null, so no missing-app prompt was raised.
        assertEquals(null, Nav.missing)
    }

    @Test fun missingAppIsSentToTheStore() {
        home()
        compose.onNodeWithText("Disney+").performClick(); settle(300)
        compose.onNodeWithText("Play Store").performClick(); settle(300)
        val market = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to Uri.parse("market://details?id=com.disney.disneyplus"), market.action to market.data)
        assertEquals(null, Nav.missing)

        // No store app: the web store page, in a browser if there is one; nothing at all gives false.
        shadowOf(app).checkActivities(true)
        val web = Uri.parse("https://play.google.com/store/apps/details?id=com.disney.disneyplus")
        // checkActivities(true) makes starting an intent that nothing resolves fail. openIntent
        // therefore returns false until a browser is registered for the web url.
        assertFalse(AppRepo.openIntent(app, Intent(Intent.ACTION_VIEW, web)))
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, web),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.tarayici"; name = "Tarayici" } })
        // With no market handler but a browser for the web page, openStore falls back to that
        // page.
        AppRepo.openStore(app, "com.disney.disneyplus")
        assertEquals(web, shadowOf(app).nextStartedActivity.data)
    }

    @Test fun durationFormat() {
        // Zero and negative values give empty text, and under a second gives 0:00. Hours appear
        // only from 3,600,000 ms. For example, 36,125,000 ms is 10 h 2 min 5 s, which shows as
        // 10:02:05. Minutes are padded only when hours are shown.
        assertEquals(listOf("", "", "0:00", "0:59", "1:01", "59:59", "1:00:00", "10:02:05"),
            listOf(0L, -5L, 999L, 59_999L, 61_000L, 3_599_000L, 3_600_000L, 36_125_000L).map { formatDuration(it) })
    }
}
