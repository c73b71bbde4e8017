/*
 * Holds app settings as a single process-wide object, loading them from a private
 * SharedPreferences file into Compose state holders so that the UI recomposes when a value
 * changes. Each setter updates its state and then writes the new value back. init must run before
 * any other member, and because the lists are filled with addAll, a second call would duplicate
 * their contents. Lists are stored as newline-joined strings. Each saved IPTV entry packs a name
 * and a source around SEP, and selection index 0 means the built-in list while n means saved entry
 * n-1.
 */
package com.belsavo.launcher.data

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.belsavo.launcher.ui.Themes

/** Anındaki reaktif tercihler + liste yöneticileri. */
object Prefs {
    /**
     * Assigned only in init, so any read or write before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sp: SharedPreferences

    // Yerleşik "Türk Kanalları" listesinin kaynağı
    const val TURKISH_IPTV = "https://iptv-org.github.io/iptv/countries/tr.m3u"

    // Son kullanılanlar (yüklenirken yalnızca "tile:" ile başlayanlar alınır)
    val recents = mutableStateListOf<String>()

    // Beğenilen şarkılar
    const val SEP = "\u001F"
    val favSongs = mutableStateListOf<String>()

    // IPTV listeleri (kaydedilmiş): "ad\u001fURL". Yerleşik "Türk kanalları" ayrıdır.
    val iptvLists = mutableStateListOf<String>()
    /**
     * Kept within 0..iptvLists.size by init and selectIptv.
     */
    val iptvSelected = mutableIntStateOf(0) // 0 yerleşik, n → n-1. liste

    val city = mutableStateOf("")
    val use24h = mutableStateOf(true)
    val avAuto = mutableStateOf(true)
    val avManualMs = mutableIntStateOf(0)
    // Ekolayzır (persiste): eqPreset -1 = özel
    val eqEnabled = mutableStateOf(false)
    val eqPreset = mutableIntStateOf(-1)
    val eqBands = mutableStateListOf<Int>()
    val bassBoost = mutableIntStateOf(0)
    val virtualizer = mutableIntStateOf(0)
    val loudness = mutableIntStateOf(0)
    val screenInches = mutableIntStateOf(0)

    // Görselleştirici stili (persiste)
    val vizStyle = mutableIntStateOf(0)

    fun init(c: Context) {
        sp = c.getSharedPreferences("belsavo", Context.MODE_PRIVATE)
        recents.addAll(list("recent").filter { it.startsWith("tile:") })
        favSongs.addAll(list("favSongs"))
        iptvLists.addAll(list("iptvLists"))
        // The saved index is clamped against the lists loaded just above, so iptvLists must be
        // filled first; a stored 5 with two lists becomes 2.
        iptvSelected.intValue = sp.getInt("iptvSel", 0).coerceIn(0, iptvLists.size)
        city.value = sp.getString("city", "") ?: ""
        use24h.value = sp.getBoolean("24h", true)
        avAuto.value = sp.getBoolean("avAuto", true)
        avManualMs.intValue = sp.getInt("avMs", 0)
        eqEnabled.value = sp.getBoolean("eqOn", false)
        eqPreset.intValue = sp.getInt("eqPreset", -1)
        // Entries that do not parse as integers are dropped without error.
        eqBands.addAll(list("eqBands").mapNotNull { it.toIntOrNull() })
        bassBoost.intValue = sp.getInt("bass", 0)
        virtualizer.intValue = sp.getInt("virt", 0)
        loudness.intValue = sp.getInt("loud", 0)
        screenInches.intValue = sp.getInt("inches", 0)
        vizStyle.intValue = sp.getInt("viz", 0)
        Themes.index.intValue = Themes.byId(sp.getString("theme", null).orEmpty())
    }

    /**
     * Removing the key first keeps each key only once and moves it to the front, and the list is
     * trimmed to the 30 newest; adding a new key to 30 entries drops the oldest.
     */
    fun addRecent(key: String) {
        recents.remove(key)
        recents.add(0, key)
        while (recents.size > 30) recents.removeAt(recents.lastIndex)
        putList("recent", recents)
    }

    fun clearRecents() { recents.clear(); putList("recent", recents) }

    fun isFavSong(id: String): Boolean = id.isNotEmpty() && id in favSongs
    /**
     * Returns the membership after the toggle: true once added, false once removed or when the id
     * is empty.
     */
    fun toggleFavSong(id: String): Boolean {
        if (id.isEmpty()) return false
        if (id in favSongs) favSongs.remove(id) else favSongs.add(id)
        putList("favSongs", favSongs)
        return id in favSongs
    }

    fun addIptvList(name: String, source: String) {
        // The name's SEP characters become spaces so that substringBefore and substringAfter split
        // at the single separator added here.
        iptvLists.add("${name.replace(SEP, " ")}$SEP$source")
        putList("iptvLists", iptvLists)
        // After the add, size equals n, so selecting n points at the new entry n-1.
        selectIptv(iptvLists.size)
    }

    fun removeIptvList(index: Int) {
        if (index in 0 until iptvLists.size) {
            iptvLists.removeAt(index)
            putList("iptvLists", iptvLists)
            // Later indices shift after a removal, so the selection resets to the built-in list.
            selectIptv(0)
        }
    }

    /** Seçim: 0 = yerleşik Türk listesi, n>0 = kaydedilmiş liste indeksi n-1. */
    fun selectIptv(i: Int) {
        iptvSelected.intValue = i.coerceIn(0, iptvLists.size)
        sp.edit().putInt("iptvSel", iptvSelected.intValue).apply()
    }

    fun iptvName(i: Int): String = when {
        i == 0 -> "Türk Kanalları"
        else -> iptvLists.getOrNull(i - 1)?.substringBefore(SEP) ?: "Liste"
    }
    /**
     * An index with no saved entry falls back to the built-in source.
     */
    fun iptvSource(i: Int): String = when {
        i == 0 -> TURKISH_IPTV
        else -> iptvLists.getOrNull(i - 1)?.substringAfter(SEP) ?: TURKISH_IPTV
    }

    fun setCity(v: String) { city.value = v; sp.edit().putString("city", v).apply() }
    fun set24h(v: Boolean) { use24h.value = v; sp.edit().putBoolean("24h", v).apply() }
    fun setAvAuto(v: Boolean) { avAuto.value = v; sp.edit().putBoolean("avAuto", v).apply() }
    /**
     * The offset is clamped to -1000..1500 ms, so 2000 is stored as 1500.
     */
    fun setAvManual(ms: Int) { avManualMs.intValue = ms.coerceIn(-1000, 1500); sp.edit().putInt("avMs", avManualMs.intValue).apply() }
    fun setEqEnabled(v: Boolean) { eqEnabled.value = v; sp.edit().putBoolean("eqOn", v).apply() }
    /** -1 = özel. */
    fun setEqPreset(v: Int) { eqPreset.intValue = v; sp.edit().putInt("eqPreset", v).apply() }
    /** Özel bant seviyeleri. */
    fun setEqBands(v: List<Int>) {
        eqBands.clear(); eqBands.addAll(v)
        putList("eqBands", v.map { it.toString() })
    }
    fun setBass(v: Int)       { bassBoost.intValue = v; sp.edit().putInt("bass", v).apply() }
    fun setVirtualizer(v: Int){ virtualizer.intValue = v; sp.edit().putInt("virt", v).apply() }
    fun setLoudness(v: Int)   { loudness.intValue = v; sp.edit().putInt("loud", v).apply() }
    fun setVizStyle(v: Int)   { vizStyle.intValue = v; sp.edit().putInt("viz", v).apply() }
    /**
     * The index is clamped to a valid theme, but it is persisted by the theme's id rather than by
     * its position.
     */
    fun setTheme(i: Int) { Themes.index.intValue = i.coerceIn(0, Themes.all.lastIndex); sp.edit().putString("theme", Themes.current.id).apply() }
    fun setScreenInches(v: Int) { screenInches.intValue = v; sp.edit().putInt("inches", v).apply() }

    /**
     * These pass raw keys to the same file, so callers must avoid keys used above.
     */
    fun getLong(k: String, d: Long) = sp.getLong(k, d)
    fun putLong(k: String, v: Long) = sp.edit().putLong(k, v).apply()
    fun getString(k: String): String? = sp.getString(k, null)
    fun putString(k: String, v: String?) = sp.edit().putString(k, v).apply()

    /**
     * Blank lines are dropped, so an empty or missing value yields an empty list; an entry must
     * not contain a newline.
     */
    private fun list(k: String) =
        (sp.getString(k, "") ?: "").split('\n').filter { it.isNotBlank() }
    /**
     * apply() commits in memory at once and writes to disk asynchronously.
     */
    private fun putList(k: String, v: List<String>) =
        sp.edit().putString(k, v.joinToString("\n")).apply()
}
