/*
 * Builds the browse tree, search results and playable items for a media session from local audio
 * and radio stations. children() picks the nodes under a parent id, switching to radioChildren()
 * when radioOnly is set, and search() merges local and station matches. Every playable item from
 * station(), local() or file() is built by playable(), which stores it in the shared id-to-item
 * map. get() and resolve() read that map, so an id resolves only after its item has been built.
 */
package com.belsavo.launcher.media

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.session.MediaConstants
import com.belsavo.launcher.data.LocalItem
import com.belsavo.launcher.data.LocalRepo
import com.belsavo.launcher.data.RadioRepo
import com.belsavo.launcher.data.RadioStore
import com.belsavo.launcher.data.Station
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * MediaBrowser ağacı ve oynatılabilir öğe fabrikaları. Oluşturulan öğeler kimliklerine göre
 * saklanır ki sonradan çözülebilsinler.
 */
object MediaLibrary {

    const val ROOT = "root"

    /** Gezinme ağacının düğüm kimlikleri. */
    const val RADIO = "radio"
    const val DISCOVER = "discover"
    const val FAVS = "favs"
    const val GENRES = "genres"
    const val RECENT = "recent"
    const val LOCAL = "local"

    // İçerik stili ipuçları: 1 = liste, 2 = ızgara.
    private const val GRID = MediaConstants.EXTRAS_VALUE_CONTENT_STYLE_GRID_ITEM
    private const val LIST = MediaConstants.EXTRAS_VALUE_CONTENT_STYLE_LIST_ITEM
    private const val SEARCH_SUPPORTED = "android.media.browse.SEARCH_SUPPORTED"
    private const val STYLE_SUPPORTED = "android.media.browse.CONTENT_STYLE_SUPPORTED"
    private const val STYLE_BROWSABLE = "android.media.browse.CONTENT_STYLE_BROWSABLE_HINT"
    private const val STYLE_PLAYABLE = "android.media.browse.CONTENT_STYLE_PLAYABLE_HINT"
    private const val STYLE_SINGLE_PLAYABLE = "android.media.browse.CONTENT_STYLE_PLAYABLE_HINT"

    /**
     * Thread-safe map from media id to the most recently built playable item for that id. Only
     * playable() writes it, and a later item with the same id replaces the earlier one.
     */
    private val known = ConcurrentHashMap<String, MediaItem>()

    /** Yalnız radyo ağacı gösterilsin mi. */
    val radioOnly = false

    /** Kök ipuçları: içerik stili ve arama desteği. */
    fun rootExtras(): Bundle = Bundle().apply {
        putBoolean(STYLE_SUPPORTED, true)
        putBoolean(SEARCH_SUPPORTED, true)
        // Tree-wide default: browsable nodes as grid, playable nodes as list. A folder can set its
        // own playable style through folder().
        putInt(STYLE_BROWSABLE, GRID)
        putInt(STYLE_PLAYABLE, LIST)
    }

    /**
     * Builds a browsable, non-playable node. With playableStyle 0 no extras bundle is attached.
     * Any other value, such as GRID for the radio folder, is stored under the playable
     * content-style key.
     */
    fun folder(
        id: String,
        title: String,
        mediaType: Int = MediaMetadata.MEDIA_TYPE_FOLDER_MIXED,
        art: Uri? = null,
        playableStyle: Int = 0,
    ): MediaItem = MediaItem.Builder()
        .setMediaId(id)
        .setMediaMetadata(
            MediaMetadata.Builder()
                .setTitle(title)
                .setIsBrowsable(true).setIsPlayable(false)
                .setMediaType(mediaType)
                .setArtworkUri(art)
                .also { meta ->
                    // Bu klasördeki oynatılabilir öğelerin gösterim stili.
                    if (playableStyle != 0) {
                        meta.setExtras(Bundle().apply {
                            putInt(STYLE_PLAYABLE, playableStyle)
                        })
                    }
                }
                .build()
        ).build()

    /**
     * The root item's id is ROOT, so it and the children(ROOT) lookup share one id.
     */
    fun root() = folder(
        ROOT, if (radioOnly) "TRradyo" else "BelsaVoPro"
    )

    // ── Öğe fabrikaları ──

    /** Oynatılabilir öğe + isteğe bağlı görsel; id→öğe indeksini de günceller. */
    private fun playable(
        id: String,
        uri: String,
        title: String,
        artist: String,
        art: Uri?,
        type: Int,
    ): MediaItem {
        // The URI is set both for playback and as request metadata, so a copy that reaches
        // resolve() without its URI can still be rebuilt from the request URI.
        fun build(art: Uri?) = MediaItem.Builder()
            .setMediaId(id)
            .setUri(uri)
            .setRequestMetadata(MediaItem.RequestMetadata.Builder().setMediaUri(Uri.parse(uri)).build())
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(title).setArtist(artist).setArtworkUri(art)
                    .setIsBrowsable(false).setIsPlayable(true)
                    .setMediaType(type)
                    .build()
            ).build()
        val item = build(art)
        known[id] = item
        return item
    }

    /**
     * Every station passing through here, in listings or search, is handed to RadioStore.remember
     * before its item is built.
     */
    fun station(s: Station): MediaItem {
        RadioStore.remember(s)   // istasyonu depoya kaydet
        return stationItem(s)
    }

    /**
     * The artist line keeps at most the first two comma-separated tags: "pop,rock,jazz" gives
     * "Radyo · pop, rock", and blank tags give just "Radyo".
     */
    private fun stationItem(s: Station) = playable(
        id = "radio:${s.id}", uri = s.url,
        title = s.name,
        artist = "Radyo" + if (s.tags.isNotBlank()) " · ${s.tags.split(',').take(2).joinToString(", ")}" else "",
        art = ArtProvider.url(s.favicon, "radio"),
        type = MediaMetadata.MEDIA_TYPE_RADIO_STATION,
    )

    fun local(l: LocalItem): MediaItem = playable(
        id = "local:${l.id}", uri = l.uri.toString(),
        title = l.title, artist = l.artist,
        art = ArtProvider.local(l.id),
        type = MediaMetadata.MEDIA_TYPE_MUSIC,
    )

    fun file(path: String, name: String): MediaItem = playable(
        id = "file:${path.hashCode()}", uri = Uri.fromFile(File(path)).toString(),
        title = name, artist = "Dosya Yöneticisi",
        art = null, type = MediaMetadata.MEDIA_TYPE_MUSIC,
    )

    /**
     * Returns null for any id that playable() has not built during this process.
     */
    fun get(id: String): MediaItem? = known[id]

    /** URI'siz gelen öğeyi oynatılabilir yap: önce bilinen öğe, yoksa istek URI'si. */
    fun resolve(item: MediaItem): MediaItem {
        // Resolution order: an item that already has a URI is returned unchanged, then the stored
        // item for its media id, then the request URI copied into the item. With none of these,
        // the item comes back still without a URI.
        if (item.localConfiguration != null) return item
        known[item.mediaId]?.let { return it }
        val uri = item.requestMetadata.mediaUri ?: return item
        return item.buildUpon().setUri(uri).build()
    }

    // ── Alımlar ──

    suspend fun children(ctx: Context, parentId: String): List<MediaItem> {
        // When radioOnly is set, the radio-only tree replaces this one for every parent id.
        if (radioOnly) return radioChildren(parentId)
        return when (parentId) {
            ROOT -> listOf(
                folder(RADIO, "Radyo", MediaMetadata.MEDIA_TYPE_FOLDER_RADIO_STATIONS,
                    art = ArtProvider.icon("radio"), playableStyle = GRID),
                folder(LOCAL, "Yerel Müzik",
                    art = ArtProvider.icon("music"), playableStyle = LIST),
            )
            // Without read permission the local folder lists nothing and the repository is not
            // queried.
            LOCAL -> if (LocalRepo.hasPermission(ctx)) LocalRepo.audio(ctx).map { local(it) } else emptyList()
            RADIO -> RadioRepo.top().map { station(it) }
            else -> emptyList()
        }
    }

    /** Yalnız radyo modundaki ağaç: Keşfet, Favoriler, Türler, Son Dinlenenler. */
    private suspend fun radioChildren(parentId: String): List<MediaItem> {
        // Runs before every branch, so the favorites, recents and genres below are read only after
        // the store is loaded.
        RadioStore.load()
        return when {
            parentId == ROOT -> listOf(
                folder(DISCOVER, "Keşfet", MediaMetadata.MEDIA_TYPE_FOLDER_RADIO_STATIONS,
                    art = ArtProvider.icon("radio"), playableStyle = GRID),
                folder(FAVS, "Favoriler", MediaMetadata.MEDIA_TYPE_FOLDER_RADIO_STATIONS,
                    art = ArtProvider.icon("radio"), playableStyle = GRID),
                folder(GENRES, "Türler", MediaMetadata.MEDIA_TYPE_FOLDER_MIXED,
                    art = ArtProvider.icon("radio")),
                folder(RECENT, "Son Dinlenenler", MediaMetadata.MEDIA_TYPE_FOLDER_RADIO_STATIONS,
                    art = ArtProvider.icon("radio"), playableStyle = LIST),
            )
            parentId == DISCOVER -> RadioRepo.top().map { station(it) }
            // toList() iterates over a copy, so the station() calls, each of which calls
            // RadioStore.remember, do not walk the store's own collection.
            parentId == FAVS -> RadioStore.favorites.toList().map { station(it) }
            parentId == RECENT -> RadioStore.recents.toList().map { station(it) }
            parentId == GENRES -> RadioStore.GENRES.map { g ->
                folder("genre:${g.tag}", g.name, MediaMetadata.MEDIA_TYPE_FOLDER_RADIO_STATIONS,
                    art = ArtProvider.icon("radio"), playableStyle = GRID)
            }
            // Reverses the ids made in the genre branch: parent id "genre:jazz" fetches
            // RadioRepo.genre("jazz").
            parentId.startsWith("genre:") -> RadioRepo.genre(parentId.removePrefix("genre:")).map { station(it) }
            else -> emptyList()
        }
    }

    /** Arama: yerel başlık/sanatçı eşleşmeleri + radyo istasyonları. */
    suspend fun search(ctx: Context, query: String): List<MediaItem> {
        // A query that is empty after trimming, such as "   ", returns an empty list with no
        // lookup.
        val q = query.trim().ifEmpty { return emptyList() }
        val lq = q.lowercase()
        // Local matching is a case-insensitive substring test on title or artist, capped at 30.
        // Stations are also capped at 30 and listed after the locals, so at most 60 results come
        // back.
        val locals = if (!radioOnly && LocalRepo.hasPermission(ctx))
            LocalRepo.audio(ctx).filter {
                it.title.lowercase().contains(lq) || it.artist.lowercase().contains(lq)
            }.take(30).map { local(it) }
        else emptyList()
        val stations = RadioRepo.search(q).take(30).map { station(it) }
        return locals + stations
    }
}
