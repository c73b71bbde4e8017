/*
 * Keeps one MediaController connected to PlaybackService's session and mirrors the player into
 * Compose state that screens read. connect() builds the controller asynchronously; once it
 * arrives, a Player.Listener calls sync() on every event batch, and sync() copies title, artist,
 * artwork, queue, index, modes and the live flag into private mutable states behind public
 * read-only views. A play() made before the connection is kept in pending and replayed on connect,
 * and it fills the queue and title states at once. Controls do nothing while no controller exists.
 * The connection callback runs on the main executor.
 */
package com.belsavo.launcher.media

import android.content.ComponentName
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.runtime.IntState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.core.content.ContextCompat
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.Util
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture

/**
 * Uygulamanın kendi müzik/radyo oynatıcısı: [PlaybackService] oturumuna bağlı bir MediaController.
 * Compose durumu oynatıcıyı izler; ekranlar yalnız okur ve denetimleri çağırır.
 */
object AudioPlayer {

    /** Runs as the launcher, not as a plain app. */
    val inApp = false

    /**
     * These are written only by sync() and, before a controller exists, by play(); the public
     * State properties below expose them read-only.
     */
    private val _playing = mutableStateOf(false)
    private val _hasMedia = mutableStateOf(false)
    private val _title = mutableStateOf("")
    private val _artist = mutableStateOf("")
    private val _art = mutableStateOf<Uri?>(null)
    /**
     * Decoded from the embedded artworkData, separately from _art, which holds only a Uri.
     */
    private val _artBitmap = mutableStateOf<ImageBitmap?>(null)
    private val _currentId = mutableStateOf("")
    private val _isLive = mutableStateOf(false)
    private val _shuffle = mutableStateOf(false)
    private val _repeat = mutableIntStateOf(Player.REPEAT_MODE_OFF)
    /**
     * Queue position of the current item, matching QueueEntry's index.
     */
    private val _index = mutableIntStateOf(0)
    private val _queue = mutableStateOf<List<QueueEntry>>(emptyList())

    val playing: State<Boolean> = _playing
    val hasMedia: State<Boolean> = _hasMedia
    val title: State<String> = _title
    val artist: State<String> = _artist
    val art: State<Uri?> = _art
    val artBitmap: State<ImageBitmap?> = _artBitmap
    /** Media id of the current item ("local:…", "radio:…", "file:…"), "" when nothing plays. */
    val currentId: State<String> = _currentId
    val isLive: State<Boolean> = _isLive
    val shuffle: State<Boolean> = _shuffle
    /** 0 off, 1 one, 2 all (Player.REPEAT_MODE_*). */
    val repeat: IntState = _repeat
    val index: IntState = _index
    val queue: State<List<QueueEntry>> = _queue

    /**
     * Non-null while a connection is being built or has been made; connect() returns early while
     * it is set.
     */
    private var future: ListenableFuture<MediaController>? = null
    /**
     * Set only after the future succeeds and cleared when found disconnected, so the controls
     * below no-op until then.
     */
    private var controller: MediaController? = null
    // A play() that came before the controller connected.
    private var pending: Pair<List<MediaItem>, Int>? = null
    /**
     * The bytes last decoded, compared by content in sync() so the same picture is not decoded on
     * every event.
     */
    private var lastArtData: ByteArray? = null

    /** Connects once per process to the session of [PlaybackService]. */
    fun connect(ctx: Context) {
        // A controller whose session service has gone connects anew.
        if (controller?.isConnected == false) { controller?.release(); controller = null; future = null }
        // Together with the reset above, a second call while building or connected does nothing.
        if (future != null) return
        // The application context is used for both builder and token, so the controller is not
        // tied to the calling Activity.
        val app = ctx.applicationContext
        val f = MediaController.Builder(app, SessionToken(app, ComponentName(app, PlaybackService::class.java))).buildAsync()
        future = f
        // The listener runs on the main executor, so the state writes in sync() and play() happen
        // on the main thread.
        f.addListener({
            // get() throws when the connection failed or was cancelled; runCatching turns that
            // into null.
            val c = runCatching { f.get() }.getOrNull()
            // A failed connection lets the next connect() try again.
            if (c == null) { future = null; return@addListener }
            controller = c
            // onEvents fires once per batch of changes, and each batch triggers a full sync().
            c.addListener(object : Player.Listener {
                override fun onEvents(player: Player, events: Player.Events) = sync()
            })
            // pending is cleared first so the replayed play() sees the controller and takes the
            // direct path with the stored start index.
            pending?.let { (items, start) -> pending = null; play(items, start) }
            // Covers the case with nothing pending by reading whatever the session already holds.
            sync()
        }, ContextCompat.getMainExecutor(app))
    }

    /** Replaces the queue and plays from [startIndex] (-1 counts as 0). Queued until connected. */
    fun play(items: List<MediaItem>, startIndex: Int) {
        // An empty list changes nothing, pending included.
        if (items.isEmpty()) return
        // With three items, -1 becomes 0 and 7 becomes 2.
        val start = startIndex.coerceIn(0, items.lastIndex)
        val c = controller
        if (c != null) {
            // C.TIME_UNSET starts the chosen item at its default position.
            c.setMediaItems(items, start, C.TIME_UNSET)
            c.prepare()
            c.play()
            // Updates the states at once instead of waiting for the first event.
            sync()
            return
        }
        // The player screen finds the queue even before the controller exists.
        pending = items to start
        // Before connection the queue is built straight from items, with indices 0 to n-1.
        _queue.value = items.mapIndexed(::entry)
        _index.intValue = start
        _hasMedia.value = true
        // Setting currentId now lets StationRow highlight a station that is still waiting for the
        // connection.
        _currentId.value = items[start].mediaId
        _title.value = items[start].mediaMetadata.title?.toString().orEmpty()
        _artist.value = items[start].mediaMetadata.artist?.toString().orEmpty()
        _art.value = items[start].mediaMetadata.artworkUri
    }

    fun toggle() {
        val c = controller ?: return
        // Util.handlePlayButtonAction also deals with an idle or ended player before playing.
        if (c.isPlaying) c.pause() else Util.handlePlayButtonAction(c)
    }

    fun pause() { controller?.pause() }

    fun next() { controller?.seekToNext() }

    fun previous() { controller?.seekToPrevious() }

    fun jumpTo(i: Int) {
        val c = controller ?: return
        // i is a queue index as in QueueEntry; the item starts from its default position and
        // playback resumes.
        c.seekToDefaultPosition(i)
        Util.handlePlayButtonAction(c)
    }

    fun seekTo(ms: Long) { controller?.seekTo(ms) }

    /**
     * 0 while not connected.
     */
    fun position(): Long = controller?.currentPosition ?: 0L

    /** Duration in ms; 0 when unknown or live. */
    fun duration(): Long = controller?.duration?.takeIf { it != C.TIME_UNSET } ?: 0L

    fun toggleShuffle() {
        val c = controller ?: return
        // Only the controller is changed; _shuffle follows when the resulting event runs sync().
        c.shuffleModeEnabled = !c.shuffleModeEnabled
    }

    /** Off → one → all → off. */
    fun cycleRepeat() {
        val c = controller ?: return
        // OFF 0 gives 1, ONE 1 gives 2, ALL 2 gives 3 % 3 = 0.
        c.repeatMode = (c.repeatMode + 1) % 3
    }

    /**
     * Missing title or artist become "".
     */
    private fun entry(i: Int, m: MediaItem) =
        QueueEntry(i, m.mediaId, m.mediaMetadata.title?.toString().orEmpty(), m.mediaMetadata.artist?.toString().orEmpty())

    private fun sync() {
        // Reads every field from the controller each time instead of checking which events fired.
        val c = controller ?: return
        val item = c.currentMediaItem
        val md = c.mediaMetadata
        _playing.value = c.isPlaying
        // hasMedia drops to false when the controller has no current item.
        _hasMedia.value = item != null
        _title.value = md.title?.toString().orEmpty()
        _artist.value = md.artist?.toString().orEmpty()
        _art.value = md.artworkUri
        // Decoded only when the embedded picture changes.
        if (!md.artworkData.contentEquals(lastArtData)) {
            lastArtData = md.artworkData
            // A picture that fails to decode leaves the bitmap null.
            _artBitmap.value = lastArtData?.let { BitmapFactory.decodeByteArray(it, 0, it.size)?.asImageBitmap() }
        }
        _currentId.value = item?.mediaId.orEmpty()
        // Any "radio:" id counts as live even when the player does not report it as live.
        _isLive.value = c.isCurrentMediaItemLive || _currentId.value.startsWith("radio:")
        _shuffle.value = c.shuffleModeEnabled
        _repeat.intValue = c.repeatMode
        _index.intValue = c.currentMediaItemIndex
        // The whole queue is rebuilt on every event, so the cost grows with its length.
        _queue.value = (0 until c.mediaItemCount).map { entry(it, c.getMediaItemAt(it)) }
    }
}
