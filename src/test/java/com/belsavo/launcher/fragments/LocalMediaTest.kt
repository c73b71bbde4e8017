/*
 * Exercises the media screen's music, video, gallery and file tabs, the permission prompts and the
 * size and extension helpers under Robolectric. Most tests call openMedia, which grants access,
 * opens the MEDIA screen and waits for the song list. They then drive the Compose tree by visible
 * text and read the outcome from the shared AudioPlayer and Nav state. The file test writes its
 * own text file into external storage before the screen opens, so the root listing includes it.
 */
package com.belsavo.launcher.fragments

import android.app.AppOpsManager
import android.content.Intent
import android.os.Environment
import android.provider.Settings
import android.webkit.MimeTypeMap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import com.belsavo.launcher.data.LocalRepo
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.Screen
import com.belsavo.launcher.media.AudioPlayer
import com.belsavo.launcher.ui.DESIGN_H
import com.belsavo.launcher.ui.DESIGN_W
import com.belsavo.launcher.ui.screens.AUDIO
import com.belsavo.launcher.ui.screens.IMAGE
import com.belsavo.launcher.ui.screens.VIDEO
import com.belsavo.launcher.ui.screens.sizeText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

class LocalMediaTest : FragTest() {
    /**
     * A getter, so each access asks Environment again rather than keeping the first directory.
     */
    private val root get() = Environment.getExternalStorageDirectory()
    /**
     * The three local titles in ascending order, which the music assertions compare against the
     * player's queue.
     */
    private val songs = listOf("Anadolu Sabahı", "Gece Yolu", "Sahil Rüzgârı")
    private fun queue() = AudioPlayer.queue.value.map { it.title }
    // Robolectric's Environment knows no storage volume, which isExternalStorageManager() reads.
    @Before fun volume() { ShadowEnvironment.addExternalDir("sd") }
    /**
     * Grant comes before open: opening without it shows the permission prompt instead, as the last
     * tests show.
     */
    private fun openMedia() { grant(); open("screen" to "MEDIA"); wait("Gece Yolu") }

    @Test fun musicTabPlaysAllShuffledOrFromASong() {
        openMedia()
        // Read as the tap plays: here the songs end within a second of real time.
        fun play(t: String): Pair<List<String>, Int> {
            // Waiting for the shuffle button first means that, after Nav.back, the list is shown
            // again before the next tap, and [0] takes the first node when a title appears twice.
            wait("Karışık çal"); compose.onAllNodesWithText(t)[0].performClick()
            return queue() to AudioPlayer.index.intValue
        }
        // Play all keeps the sorted order and starts at index 0.
        assertEquals(songs to 0, play("Tümünü çal"))
        assertEquals(Screen.PLAYER, Nav.screen)
        Nav.back()
        // A shuffled queue may come in any order, so it is sorted before comparing, while its
        // start index must still be 0.
        assertEquals(songs to 0, play("Karışık çal").let { (q, i) -> q.sorted() to i })
        Nav.back()
        // Tapping a song queues the whole list and starts at that song, index 1 for the second
        // title.
        assertEquals(songs to 1, play("Gece Yolu"))
    }

    @Test fun videosTabOpensAVideoInTheOverlay() {
        openMedia()
        tap("Videolar"); wait("sync_test"); tap("sync_test")
        // The video comes from the media store, so its URL is a content URI and not a file path.
        assertTrue(Nav.video!!.url.startsWith("content://media/"))
    }

    @Test fun galleryOpensTheViewerAtTheTappedImage() {
        openMedia()
        tap("Galeri"); settle(500)
        // s turns design units into pixels by the smaller ratio, so the design fits both ways; a
        // root twice the design width and three times its height gives s = 2.
        val r = compose.onRoot().fetchSemanticsNode().size
        val s = minOf(r.width / DESIGN_W, r.height / DESIGN_H)
        // Cells are at least 220 units wide with 12 between: x = 446 units lies in the second, whatever the column count.
        compose.onNode(hasScrollToIndexAction()).performTouchInput { click(Offset(446 * s, 40 * s)) }
        settle(300)
        // Index 1 is the second image, the cell under the tap.
        assertEquals(1, Nav.image!!.index)
    }

    @Test fun filesTabBrowsesFoldersAndOpensEachKind() {
        File(root, "notlar.txt").writeText("yol listesi")
        // Registers txt with the shadowed MimeTypeMap so the view intent can carry the text/plain
        // type checked below.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain")
        openMedia()
        tap("Dosyalar"); wait("Music")
        // Sorted by name, so wavs[1] is the second file, and the queue check expects it at index
        // 1.
        val wavs = File(root, "Music").list()!!.sorted()
        tap("Music"); wait(wavs[1]); compose.onAllNodesWithText(wavs[1])[0].performClick()
        // Opening an audio file queues the folder's three files and starts at the tapped one.
        assertEquals(3 to 1, AudioPlayer.queue.value.size to AudioPlayer.index.intValue)
        // Files play under a file: id, unlike the local: ids the music tab gives library songs.
        assertTrue(AudioPlayer.currentId.value.startsWith("file:"))
        tap("Üst klasör"); wait("Pictures")
        // After Depolama the listing shows /storage, and Başa dön then brings back the root with
        // Pictures.
        tap("Depolama"); wait("/storage")
        tap("Başa dön"); wait("Pictures")
        tap("Pictures"); wait("manzara_2.png"); tap("manzara_2.png")
        assertEquals(listOf(1, 3), Nav.image!!.let { listOf(it.index, it.uris.size) })  // the folder's images
        // Closing the viewer through Nav.image and letting the screen recompose before the file
        // list is tapped again.
        Nav.image = null; settle(300)
        tap("Üst klasör"); tap("Movies"); wait("sync_test.mp4"); tap("sync_test.mp4")
        assertTrue(Nav.video!!.url.endsWith("/Movies/sync_test.mp4"))
        Nav.video = null; settle(300)
        tap("Başa dön"); tap("notlar.txt")
        // nextStartedActivity hands back the intent the text file's tap started.
        val i = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, i.action); assertEquals("text/plain", i.type)
        assertEquals("content://com.belsavo.launcher.files", i.data.toString().substringBeforeLast("/notlar.txt").substringBeforeLast('/'))
        // The app that opens the content URI needs this read grant.
        assertTrue(i.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test fun withoutPermissionEachTabAsksForIt() {
        // MODE_ERRORED for manage_external_storage makes the all-files check fail.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode("android:manage_external_storage", app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ERRORED)
        open("screen" to "MEDIA")
        // Videos, gallery and music each show the same media-permission message before any grant.
        for (t in listOf("Videolar", "Galeri", "Müzik")) { tap(t); wait("Bu bölüm için medya erişim izni gerekli.") }
        tap("İzin ver")  // refused
        // The refused request asked for exactly LocalRepo.mediaPermissions(), in the same order.
        assertEquals(LocalRepo.mediaPermissions().toList(), shadowOf(act).lastRequestedPermission.requestedPermissions.toList())
        assertTrue(shown("Bu bölüm için medya erişim izni gerekli."))
        // Once granted, the same button loads the tab and the song list appears.
        grant(); tap("İzin ver")
        wait("Gece Yolu")
        tap("Dosyalar"); wait("Dosyalara erişim izni gerekli.")
        tap("İzin ver")
        // All-files access is not a runtime permission, so the Files tab's button opens the system
        // settings page instead.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(app).nextStartedActivity.action)
    }

    @Test fun sizeTextAndTheExtensionSets() {
        // Sizes under 1024 print as whole bytes and larger ones with one decimal in binary units:
        // 1536 is 1.5 KB and 1 shl 20 is 1.0 MB.
        assertEquals(listOf("0 B", "1023 B", "1.0 KB", "1.5 KB", "1.0 MB", "2.0 GB"),
            listOf(0L, 1023L, 1024L, 1536L, 1L shl 20, 2L shl 30).map(::sizeText))
        // A file is played, shown or played as video by its lowercased extension: one set each.
        assertEquals(AUDIO.size + VIDEO.size + IMAGE.size, (AUDIO + VIDEO + IMAGE).size)
        assertTrue((AUDIO + VIDEO + IMAGE).all { it == it.lowercase() })
        // Spot checks of two common extensions in each set.
        assertTrue("mp3" in AUDIO && "flac" in AUDIO && "mp4" in VIDEO && "mkv" in VIDEO && "jpg" in IMAGE && "png" in IMAGE)
    }
}
