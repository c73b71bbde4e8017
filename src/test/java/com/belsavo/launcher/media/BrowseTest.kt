/*
 * Checks the media library the app offers through its Media3 session service, as another app would
 * see it, and the content provider that serves artwork. The first test connects a MediaBrowser to
 * PlaybackService, walks the root, local and radio nodes, runs a search and plays a result. The
 * second reads artwork URIs back as bytes and compares the decoded bitmaps with bundled drawables.
 * The third calls MediaLibrary directly to check how an item without a URI gets one.
 */
package com.belsavo.launcher.media

import android.content.ComponentName
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.session.LibraryResult
import androidx.media3.session.MediaBrowser
import androidx.media3.session.SessionToken
import com.belsavo.launcher.AppTest
import com.belsavo.launcher.R
import com.belsavo.launcher.data.LocalRepo
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import stubs.Stubs

class BrowseTest : AppTest() {
    /**
     * Polls until the future completes, for up to 30 s, so get() then returns without blocking.
     */
    private fun <T> ListenableFuture<T>.await(): T { until(30_000, "answer") { isDone }; return get() }
    /**
     * Unwraps a LibraryResult and fails the test if it holds no value.
     */
    private fun <T> ListenableFuture<LibraryResult<T>>.value(): T = await().value!!
    private fun titles(items: List<MediaItem>) = items.map { it.mediaMetadata.title.toString() }

    @Test fun aMediaBrowserGetsTheTreeAndSearchAndPlaysWhatItPicks() {
        grant()
        val browser = MediaBrowser.Builder(app, SessionToken(app, ComponentName(app, PlaybackService::class.java))).buildAsync().await()
        val root = browser.getLibraryRoot(null).value()
        assertEquals(listOf("Radyo", "Yerel Müzik"), titles(browser.getChildren(root.mediaId, 0, 20, null).value()))
        assertEquals(listOf("Anadolu Sabahı", "Gece Yolu", "Sahil Rüzgârı"), titles(browser.getChildren("local", 0, 20, null).value()))
        // Page 1 with page size 2 skips the first two items, leaving only the third.
        assertEquals(listOf("Sahil Rüzgârı"), titles(browser.getChildren("local", 1, 2, null).value()))
        val stations = browser.getChildren("radio", 0, 20, null).value()
        assertEquals("Power Türk", stations.first().mediaMetadata.title)
        // search only reports a result count, so the items are fetched from getSearchResult once
        // its future completes.
        browser.search("an", null).await()
        // Local songs come first, then stations.
        val found = browser.getSearchResult("an", 0, 20, null).value()
        assertEquals(listOf("Anadolu Sabahı", "Diyanet Radyo"), titles(found))
        // Plays the station through the browser connection, as a remote controller would.
        browser.setMediaItem(found[1]); browser.prepare(); browser.play()
        until(what = "playing") { browser.isPlaying }
        assertEquals("Diyanet Radyo", browser.mediaMetadata.title)
        browser.release()
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun artUrisGiveDownloadedImagesLocalCoversOrTheFallbackIcon() {
        grant()
        fun png(uri: Uri): android.graphics.Bitmap {
            val bytes = app.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
            // Checks the four-byte PNG signature, which every art URI here must return.
            assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), bytes.copyOf(4))
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }
        // Matches width and pixels against the bundled drawable decoded the same way.
        fun same(a: android.graphics.Bitmap, res: Int) = BitmapFactory.decodeResource(app.resources, res).let { a.width == it.width && a.sameAs(it) }
        val logo = png(ArtProvider.url("http://radyo.example/power-turk.png", "radio"))
        // Downloaded logos come back 64 pixels wide.
        assertEquals(64, logo.width)
        val first = runBlocking { LocalRepo.audio(app) }.first()
        // The stand-in's songs carry no picture: their cover is the music icon.
        assertTrue(same(png(ArtProvider.local(first.id)), R.drawable.ic_localmedia))
        assertTrue(same(png(ArtProvider.icon("music")), R.drawable.ic_localmedia))
        // With the logo's host down, the radio fallback icon is served.
        Stubs.setDown("radyo.example/kral-fm", true)
        assertTrue(same(png(ArtProvider.url("http://radyo.example/kral-fm.png", "radio")), R.drawable.ic_radio))
    }

    @Test fun resolveGivesItemsWithoutUriTheirUriBack() {
        val known = MediaLibrary.file("/sdcard/Music/a.wav", "a")
        val bare = MediaItem.Builder().setMediaId(known.mediaId).build()
        // An item with only a known media id gets its URI from that id.
        assertEquals(known.localConfiguration!!.uri, MediaLibrary.resolve(bare).localConfiguration!!.uri)
        val byRequest = MediaItem.Builder().setMediaId("x").setRequestMetadata(
            MediaItem.RequestMetadata.Builder().setMediaUri(Uri.parse("http://radyo.example/x.wav")).build()).build()
        // Without a known id, the request metadata's media URI is used.
        assertEquals("http://radyo.example/x.wav", MediaLibrary.resolve(byRequest).localConfiguration!!.uri.toString())
        // With neither a known id nor a request URI, the item stays without a local configuration.
        assertNull(MediaLibrary.resolve(MediaItem.Builder().setMediaId("y").build()).localConfiguration)
        // A blank query gives no results.
        assertTrue(runBlocking { MediaLibrary.search(app, "  ") }.isEmpty())
    }
}
