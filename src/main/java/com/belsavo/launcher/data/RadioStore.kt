/*
 * Keeps favorite and recent radio stations in Compose snapshot lists, loading them once from Prefs
 * and re-encoding each whole list back after every change. toggleFavorite and addRecent call load
 * first so edits build on saved data; a map of every station remembered or loaded lets byMediaId
 * resolve ids.
 */
package com.belsavo.launcher.data

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import java.util.concurrent.ConcurrentHashMap

/** Favorites + recently played radio stations, persisted via Prefs. */
object RadioStore {

    /** Genre presets. */
    val GENRES: List<Genre> = listOf(
        Genre("pop", "Pop"), Genre("türkü", "Türkü"), Genre("arabesk", "Arabesk"),
        Genre("rock", "Rock"), Genre("news", "Haber"), Genre("sports", "Spor"),
        Genre("türk sanat müziği", "Türk Sanat"), Genre("classical", "Klasik"),
        Genre("jazz", "Caz"), Genre("dance", "Dans"), Genre("slow", "Slow"),
        Genre("religious", "Dini"), Genre("hip hop", "Hip Hop"), Genre("90s", "90'lar"),
    )

    val favorites: SnapshotStateList<Station> = mutableStateListOf<Station>()
    val recents: SnapshotStateList<Station> = mutableStateListOf<Station>()

    // All stations seen so far, so media ids can be resolved later.
    private val seen = ConcurrentHashMap<String, Station>()

    private var loaded = false

    fun load() {
        // Guard keeps a repeat call from appending the saved stations a second time.
        if (loaded) return
        loaded = true
        favorites += decodeAll(Prefs.getString("favStations"))
        recents += decodeAll(Prefs.getString("recentStations"))
        (favorites + recents).forEach { seen[it.id] = it }
    }

    fun remember(s: Station) {
        seen[s.id] = s
    }

    /**
     * Accepts ids with or without the radio: prefix; only stations already remembered or loaded
     * are found.
     */
    fun byMediaId(mediaId: String): Station? = seen[mediaId.removePrefix("radio:")]

    fun isFavorite(id: String) = favorites.any { it.id == id }

    /** @return true if now a favorite. */
    fun toggleFavorite(s: Station): Boolean {
        load()
        val now = if (isFavorite(s.id)) {
            favorites.removeAll { it.id == s.id }
            false
        } else {
            favorites.add(0, s)
            true
        }
        Prefs.putString("favStations", encodeAll(favorites))
        return now
    }

    fun addRecent(s: Station) {
        load()
        recents.removeAll { it.id == s.id }
        recents.add(0, s)
        // Keeps the 25 newest: a 26th entry drops the oldest one, at the end.
        while (recents.size > 25) recents.removeAt(recents.lastIndex)
        Prefs.putString("recentStations", encodeAll(recents))
    }

    private fun encodeAll(l: List<Station>): String =
        l.joinToString("\n") { listOf(it.id, it.name, it.url, it.favicon, it.tags).joinToString(Prefs.SEP) }

    /**
     * A null pref becomes one empty line, which splits into one part and is dropped, giving an
     * empty list; lines with fewer than five parts are skipped and extra parts ignored.
     */
    private fun decodeAll(s: String?): List<Station> = (s ?: "").split('\n').mapNotNull {
        val p = it.split(Prefs.SEP)
        if (p.size >= 5) Station(p[0], p[1], p[2], p[3], p[4]) else null
    }
}
