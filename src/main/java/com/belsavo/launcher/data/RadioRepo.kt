/*
 * Fetches radio stations from Radio Browser API mirrors and turns the JSON arrays into Station
 * lists. Every query goes through queryRaw, which tries the hosts in order on the IO dispatcher
 * and keeps the first body that looks like an array; parse then drops incomplete entries and
 * removes duplicates. The top list is cached in memory and in Prefs for offline use, tag results
 * are cached in memory only, and name searches are never cached.
 */
package com.belsavo.launcher.data

import android.util.Log
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

/** Radio Browser kataloğu: Türkiye listesi, etikete göre keşif ve ada göre arama. */
object RadioRepo {
    /**
     * The list order is the order the hosts are tried in.
     */
    private val hosts = listOf("de1", "de2", "fi1", "nl1", "at1", "all")
    /**
     * Volatile so that coroutines on other threads see the new list; an empty list means a later
     * call tries the network again.
     */
    @Volatile private var top: List<Station> = emptyList()

    /** Türkiye'deki en oylu kanallar; yanıt yoksa önbellekten okunur. */
    suspend fun top(): List<Station> {
        if (top.isNotEmpty()) return top
        // Up to 150 Turkish stations, sorted by votes from highest down.
        val raw = queryRaw("/json/stations/bycountrycodeexact/TR?order=votes&reverse=true&limit=150&hidebroken=true")
        val fresh = raw?.let { runCatching { parse(it) }.getOrNull() }.orEmpty()
        // raw cannot be null here, because fresh was parsed from it; only successful responses are
        // saved.
        if (fresh.isNotEmpty()) { top = fresh; Prefs.putString("radioTopJson", raw!!) }
        else {
            // If there is no usable cache, top stays empty and the next call retries the network.
            top = Prefs.getString("radioTopJson")
                ?.let { runCatching { parse(it) }.getOrNull() }.orEmpty()
            Log.i("CMTEST", "radio list offline, cached stations=${top.size}")
        }
        return top
    }

    /**
     * Only non-empty results are stored, so an empty or failed tag query is retried next time.
     */
    private val byTag = ConcurrentHashMap<String, List<Station>>()

    /** Bir etikete göre istasyonlar (ülkeyle sınırlı). */
    suspend fun genre(tag: String): List<Station> {
        byTag[tag]?.let { return it }
        // The tag is form-encoded, so "pop rock" becomes "pop+rock".
        val path = "/json/stations/search?countrycode=TR&limit=120&hidebroken=true&order=votes&reverse=true&tag=" +
            URLEncoder.encode(tag, "UTF-8")
        val r = query(path)
        if (r.isNotEmpty()) byTag[tag] = r
        return r
    }

    /** Kanal adına göre arama (ülkeyle sınırlı değil). */
    suspend fun search(q: String): List<Station> {
        val enc = URLEncoder.encode(q, "UTF-8")
        return query("/json/stations/search?limit=100&hidebroken=true&order=votes&reverse=true&name=$enc")
    }

    /** Sorguyu çalıştırıp istasyon listesine çevirir; hata olursa boş liste döner. */
    private suspend fun query(path: String): List<Station> =
        queryRaw(path)?.let { runCatching { parse(it) }.getOrNull() }.orEmpty()

    /** Ham JSON yanıtı; sunucular iki tur denenir, hiçbiri dizi döndürmezse null. */
    private suspend fun queryRaw(path: String): String? = withContext(Dispatchers.IO) {
        // At most 12 requests (2 rounds × 6 hosts); an exception or a body that is not an array
        // moves on to the next host.
        repeat(2) {
            for (h in hosts) {
                runCatching { Http.get("https://$h.api.radio-browser.info$path") }
                    .getOrNull()
                    ?.takeIf { it.trimStart().startsWith("[") }
                    ?.let { return@withContext it }
            }
        }
        null
    }

    /**
     * Throws on malformed JSON; every caller wraps it in runCatching.
     */
    private fun parse(json: String): List<Station> {
        val arr = JSONArray(json)
        val out = ArrayList<Station>()
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            // url_resolved is preferred, and the plain url is used when it is blank.
            val url = o.optString("url_resolved").ifBlank { o.optString("url") }
            val name = o.optString("name").trim()
            // Entries without a URL or a name are skipped.
            if (url.isBlank() || name.isBlank()) continue
            // If stationuuid is missing, the URL is used as the id.
            out += Station(
                id = o.optString("stationuuid", url),
                name = name,
                url = url,
                favicon = o.optString("favicon"),
                tags = o.optString("tags"),
            )
        }
        // Aynı ada veya aynı kimliğe sahip istasyonları tekilleştir.
        return out.distinctBy { it.name.lowercase() }.distinctBy { it.id }
    }
}
