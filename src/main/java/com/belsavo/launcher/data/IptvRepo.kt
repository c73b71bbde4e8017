package com.belsavo.launcher.data

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object IptvRepo {

    const val EXTRA_TR = "https://tr-liste.example/indirmeler/turk/index.m3u"

    private val cache = HashMap<String, List<Channel>>()

    // Öncelikli kanal adları (küçük harfle); sıralamada listedeki sıraya göre önde gelir.
    private val PRIORITY = listOf(
        "TRT 1","ATV","Kanal D","Show TV","Star TV","NOW","TV8","Kanal 7",
        "Beyaz TV","TV 360","TRT Haber","TRT Spor","TRT Spor Yıldız",
        "A Spor","TRT Belgesel","TRT Çocuk","TRT Müzik","TRT 2","TRT Türk",
        "TRT Avaz","Halk TV","Sözcü TV","TGRT Haber","Habertürk","CNN Türk",
        "NTV","A Haber","24","Ülke TV","TV 100","Ekol TV","Teve2","DMAX",
        "TLC","Bloomberg HT","Kanal 7 Avrupa",
    ).map { it.lowercase() }

    suspend fun load(source: String, force: Boolean = false): List<Channel> {
        // Only non-empty results are ever cached, so a failed or empty load is tried again on the
        // next call instead of being served from the cache.
        if (!force) cache[source]?.let { return it }
        val list = withContext(Dispatchers.IO) {
            // Any read, network or parse error turns into an empty list, which the caller sees as
            // "no channels".
            runCatching {
                // A leading "/" marks an absolute path, such as the one returned by importFile.
                // Everything else is fetched over HTTP.
                val text = if (source.startsWith("/")) java.io.File(source).readText()
                           else Http.get(source)
                val parsed = parse(text)
                // iptv-org Türkiye listesinde: yalnızca .tr kanallarını al ve ek listeyle tamamla.
                // Diğer kaynaklara dokunma.
                if (source == Prefs.TURKISH_IPTV) {
                    // If the extra list fails, the filtered base list is still returned without
                    // it.
                    val extra = runCatching {
                        freeOnly(parse(Http.get(EXTRA_TR)))
                    }.getOrDefault(emptyList())
                    turkishOnly(parsed).let { merge(it, extra) }
                } else parsed
            }.getOrDefault(emptyList())
        }
        if (list.isNotEmpty()) cache[source] = list
        return list
    }

    // Sinema grubunu, ücretli/telifli kanal adlarını ve engelli alan adlarındaki akışları ele;
    // kalan kanalların adını kırp ve grup adlarını düzelt.
    fun freeOnly(all: List<Channel>): List<Channel> {
        val blockedText = Regex("(?i)(s[iİı]nema|moviesmart|film ?screen|cine ?1|sdm|bein|s ?sport|tod\\b|exxen|blu ?tv|d-?smart|digiturk)")
        val blockedUrls = listOf("tvsms.club", "onrender.com")
        return all
            .filter {
                val isSinema = it.group.equals("SiNEMA", ignoreCase = true) ||
                               it.group.equals("Sinema", ignoreCase = true)
                val badName = blockedText.containsMatchIn(it.name)
                val badLink = blockedUrls.any { d -> it.url.contains(d, ignoreCase = true) }
                !isSinema && !badName && !badLink
            }
            .map {
                it.copy(
                    name = it.name.trim(),
                    group = when (it.group.uppercase()) {
                        "ULUSAL" -> "Ulusal"
                        "DIZI", "DİZİ" -> "Dizi"
                        "SPOR" -> "Spor"
                        "COCUK", "ÇOCUK" -> "Çocuk"
                        "HABER" -> "Haber"
                        "MUZIK", "MÜZİK" -> "Müzik"
                        else -> it.group
                    }
                )
            }
    }

    // Birebir yayın eşleme anahtarı: küçük harf, parantezli açıklama + hd/fhd/4k/tv soneklerini at,
    // ayraç simgelerini (/,-,_..) sil → "TRT 1", "TRT 1 HD", "TRT 1 FHD" hep "trt1".
    private fun mergeKey(name: String): String {
        return name.lowercase()
            .replace(Regex("""\s*\(.*?\)|\b(hd|fhd|4k|tv)\b|[^a-z0-9çğıöşü]"""), "")
    }

    // Taban listeyi koru; ek listeden yalnızca tabanda aynı anahtarlı yayın yoksa ekle.
    fun merge(base: List<Channel>, extra: List<Channel>): List<Channel> {
        val taken = base.map { mergeKey(it.name) }.toHashSet()
        val out = ArrayList(base)
        // add() returns false for a key already seen, so duplicates inside the extra list are
        // skipped too.
        for (ch in extra) if (taken.add(mergeKey(ch.name))) out.add(ch)
        return out
    }

    // Yalnızca tvg-id'si .tr olan kanalları al, adlardaki durum eklerini (Geo-blocked, Not 24/7) sil,
    // aynı URL'leri tekille; önce PRIORITY sırasına, sonra ada göre sırala.
    fun turkishOnly(all: List<Channel>): List<Channel> {
        // This matches tvg-ids such as "TRT1.tr" or "TRT1.tr@SD". Entries with an empty id are
        // dropped.
        val idRe = Regex("""\.tr(@|$)""", RegexOption.IGNORE_CASE)
        val suffixRe = Regex("""\s*\[(Geo-blocked|Not 24/7)]""", RegexOption.IGNORE_CASE)
        return all
            .filter { idRe.containsMatchIn(it.id) }
            .map { it.copy(name = it.name.replace(suffixRe, "").trim()) }
            .distinctBy { it.url }
            .sortedWith(compareBy({ turkishOnlyRank(it) }, { it.name.lowercase() }))
    }

    // Parantezli açıklaması atılmış adın PRIORITY içindeki sırası; listede yoksa en sona.
    private fun turkishOnlyRank(c: Channel): Int {
        // This needs an exact match after dropping parentheses: "TRT 1 (1080p)" ranks 0, but "TRT
        // 1 HD" gets no priority.
        val base = c.name.lowercase()
            .replace(Regex("""\s*\(.*?\)"""), "")
            .trim()
        val i = PRIORITY.indexOf(base)
        return if (i >= 0) i else PRIORITY.size
    }

    fun parse(text: String): List<Channel> {
        val out = ArrayList<Channel>()
        // These fields hold the last #EXTINF values until the next URL line uses them. They are
        // reset afterwards so a bare URL never inherits the previous entry's metadata.
        var name = ""; var logo = ""; var group = ""; var id = ""
        for (raw in text.lineSequence()) {
            val line = raw.trim()
            when {
                line.startsWith("#EXTINF", true) -> {
                    name = line.substringAfterLast(',').trim()
                    logo = attr(line, "tvg-logo")
                    // Only the first of several ";"-separated groups is kept, and a missing group
                    // becomes "Genel".
                    group = attr(line, "group-title").split(';').firstOrNull().orEmpty().ifBlank { "Genel" }
                    id = attr(line, "tvg-id")
                }
                line.isNotEmpty() && !line.startsWith("#") -> {
                    val n = name.ifBlank { line.substringAfterLast('/') }
                    val g = group.ifBlank { "Genel" }.translateGroup()
                    out.add(Channel(n, logo, g, line, id))
                    name = ""; logo = ""; group = ""; id = ""
                }
            }
        }
        return out
    }

    // iptv-org grup başlıklarını Türkçeleştir (en sık başlıklar).
    private fun String.translateGroup(): String = when (lowercase()) {
        "news" -> "Haber"
        "sports" -> "Spor"
        "music" -> "Müzik"
        "kids" -> "Çocuk"
        "movies" -> "Film"
        "series" -> "Dizi"
        "documentary" -> "Belgesel"
        "entertainment" -> "Eğlence"
        "general" -> "Genel"
        "lifestyle" -> "Yaşam"
        "business" -> "Ekonomi"
        "education" -> "Kültür"
        "religious" -> "Dini"
        "animation" -> "Çocuk"
        "culture" -> "Kültür"
        "cooking" -> "Yaşam"
        "travel" -> "Yaşam"
        "legislative" -> "Meclis"
        "undefined" -> "Genel"
        else -> this   // bilinmeyen gruplar olduğu gibi
    }

    private fun attr(line: String, key: String): String =
        Regex("""$key="([^"]*)"""").find(line)?.groupValues?.get(1).orEmpty()

    // Yerel M3U dosyasını uygulama alanına kopyala → yol döner; geçersizse ya da hata olursa null.
    suspend fun importFile(ctx: Context, uri: Uri, name: String): String? = withContext(Dispatchers.IO) {
        // Each import writes a new timestamped file. It is deleted again if no channel can be
        // parsed from it.
        runCatching {
            val dir = java.io.File(ctx.filesDir, "iptv").apply { mkdirs() }
            val f = java.io.File(dir, "liste_${System.currentTimeMillis()}.m3u")
            // A null stream throws, and runCatching turns that into a null result.
            ctx.contentResolver.openInputStream(uri)!!.use { input ->
                f.outputStream().use { input.copyTo(it) }
            }
            // sağlama: gerçekten m3u mu?
            if (parse(f.readText()).isEmpty()) { f.delete(); null } else f.absolutePath
        }.getOrNull()
    }
}
