/*
 * A MediaLibraryService that owns the ExoPlayer and the library session that controllers connect
 * to. onCreate builds the player, adds radio stations to recents once they play, and creates a
 * session whose activity opens MainActivity on the player screen; onDestroy cancels work and
 * releases session and player. The inner Callback answers browse, item lookup and search through
 * MediaLibrary, running slower calls as futures in a main-thread coroutine scope. Search results
 * are kept per query string, so later pages are cut from the stored list instead of searching
 * again.
 */
package com.belsavo.launcher.media

import android.app.PendingIntent
import android.content.Intent
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.LibraryResult
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaSession
import com.belsavo.launcher.MainActivity
import com.belsavo.launcher.data.RadioStore
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.guava.future

/**
 * Müzik/radyo oturumu: [AudioPlayer] ve Android Auto buna bağlanır. Gezinme ağacı ve arama
 * [MediaLibrary]'den gelir; oynatıcı [MediaEngine.buildPlayer] ile müzik modunda kurulur.
 */
class PlaybackService : MediaLibraryService() {

    /**
     * Both lateinit fields are set in onCreate; onDestroy and onGetSession rely on it having run.
     */
    private lateinit var player: ExoPlayer
    private lateinit var session: MediaLibrarySession
    /**
     * SupervisorJob keeps one failed request from cancelling the others; coroutines run on the
     * main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    // Last results per query, handed out page by page by onGetSearchResult.
    private val results = ConcurrentHashMap<String, List<MediaItem>>()

    override fun onCreate() {
        super.onCreate()
        player = MediaEngine.buildPlayer(this, true)
        player.addListener(object : Player.Listener {
            // A station that actually starts playing goes into the radio recents.
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // Unknown stations, for which byMediaId returns null, are not added.
                val id = player.currentMediaItem?.mediaId ?: return
                if (isPlaying && id.startsWith("radio:")) RadioStore.byMediaId(id)?.let(RadioStore::addRecent)
            }
        })
        // Request code 0 with FLAG_UPDATE_CURRENT updates any matching PendingIntent with the
        // "screen" extra; FLAG_IMMUTABLE states the mutability that newer Android versions demand.
        val open = PendingIntent.getActivity(
            this, 0,
            Intent(this, MainActivity::class.java).putExtra("screen", "PLAYER"),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Callback is an inner class, so it reaches scope, results and paged().
        session = MediaLibrarySession.Builder(this, player, Callback()).setSessionActivity(open).build()
    }

    /**
     * Every controller gets the same session.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaLibrarySession = session

    override fun onDestroy() {
        // The scope is cancelled first, so running browse and search futures stop before session
        // and player are released.
        scope.cancel()
        session.release()
        player.release()
        super.onDestroy()
    }

    /**
     * With 25 items and page size 10, page 2 gives 20 to 25, five items, and page 3 gives 25 to
     * 25, none; Long math keeps a large page times pageSize from overflowing, and a negative page
     * is clamped to 0.
     */
    private fun paged(items: List<MediaItem>, page: Int, pageSize: Int): ImmutableList<MediaItem> {
        val from = (page.toLong() * pageSize).coerceIn(0, items.size.toLong()).toInt()
        val to = (from.toLong() + pageSize).coerceIn(from.toLong(), items.size.toLong()).toInt()
        // copyOf returns an immutable copy of the slice.
        return ImmutableList.copyOf(items.subList(from, to))
    }

    private inner class Callback : MediaLibrarySession.Callback {

        /**
         * Answers at once, passing MediaLibrary.rootExtras() in the returned params.
         */
        override fun onGetLibraryRoot(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            params: LibraryParams?,
        ): ListenableFuture<LibraryResult<MediaItem>> = Futures.immediateFuture(
            LibraryResult.ofItem(MediaLibrary.root(), LibraryParams.Builder().setExtras(MediaLibrary.rootExtras()).build())
        )

        override fun onGetChildren(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            parentId: String,
            page: Int,
            pageSize: Int,
            params: LibraryParams?,
        ): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> = scope.future {
            // The full child list is fetched on every page request and then sliced.
            LibraryResult.ofItemList(paged(MediaLibrary.children(this@PlaybackService, parentId), page, pageSize), params)
        }

        override fun onGetItem(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            mediaId: String,
        ): ListenableFuture<LibraryResult<MediaItem>> {
            // Ids that MediaLibrary does not know are looked up among radio stations after
            // RadioStore.load(); if neither finds one, the result is RESULT_ERROR_BAD_VALUE.
            val item = MediaLibrary.get(mediaId)
                ?: RadioStore.also { it.load() }.byMediaId(mediaId)?.let(MediaLibrary::station)
            return Futures.immediateFuture(
                if (item != null) LibraryResult.ofItem(item, null)
                else LibraryResult.ofError(LibraryResult.RESULT_ERROR_BAD_VALUE)
            )
        }

        override fun onSearch(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            query: String,
            params: LibraryParams?,
        ): ListenableFuture<LibraryResult<Void>> = scope.future {
            val found = MediaLibrary.search(this@PlaybackService, query)
            // Stored before notifying, so the onGetSearchResult calls that follow find the list.
            results[query] = found
            // Reports the total count; the browser then asks for pages through onGetSearchResult.
            session.notifySearchResultChanged(browser, query, found.size, params)
            LibraryResult.ofVoid()
        }

        override fun onGetSearchResult(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            query: String,
            page: Int,
            pageSize: Int,
            params: LibraryParams?,
        ): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> = scope.future {
            // A query with nothing stored is searched again instead of failing.
            val found = results[query] ?: MediaLibrary.search(this@PlaybackService, query)
            LibraryResult.ofItemList(paged(found, page, pageSize), params)
        }

        // Items reach the session without their URI; MediaLibrary gives it back.
        override fun onAddMediaItems(
            mediaSession: MediaSession,
            controller: MediaSession.ControllerInfo,
            mediaItems: MutableList<MediaItem>,
        ): ListenableFuture<MutableList<MediaItem>> =
            Futures.immediateFuture(mediaItems.map(MediaLibrary::resolve).toMutableList())
    }
}
