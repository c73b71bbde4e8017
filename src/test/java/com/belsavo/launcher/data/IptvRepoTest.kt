/*
 * Checks how IptvRepo loads, imports, parses, filters and merges M3U channel lists against the
 * stub hosts. The first two tests go through the network and file paths. The last two call parse,
 * freeOnly, turkishOnly and merge directly, so their expected lists can be traced from the inputs
 * alone.
 */
package com.belsavo.launcher.data

import android.net.Uri
import com.belsavo.launcher.AppTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.Stubs
import java.io.File

class IptvRepoTest : AppTest() {

    /**
     * Builds a Channel in the constructor's order: name, logo, group, url, id. The default url is
     * unique per name, so only an explicit url, as for "Alfa kopya", can collide with another
     * channel's url.
     */
    private fun ch(name: String, group: String = "Genel", url: String = "http://s/$name", id: String = "") = Channel(name, "", group, url, id)

    @Test fun builtInListIsFilteredAndMergedWithTheExtraList() = runBlocking {
        Stubs.setDown("iptv-org.github.io", true)
        // With the host down the load gives an empty list. The next call without force fetches
        // again and gets the full list, which shows the failure was not stored.
        assertEquals(emptyList<Channel>(), IptvRepo.load(Prefs.TURKISH_IPTV))  // a failed load is not kept
        Stubs.setDown("iptv-org.github.io", false)
        val list = IptvRepo.load(Prefs.TURKISH_IPTV)
        // .tr channels by priority, status marks dropped; then the free extra channels the base lacks
        assertEquals(listOf("TRT 1 (1080p)", "Show TV", "TRT Haber", "TRT Spor", "TRT Belgesel", "TRT Çocuk", "Habertürk",
            "Kanal D", "Dizi Kanalı", "TRT Müzik"), list.map { it.name })
        // The first seven entries come from the filtered base list, and the last three (Kanal D,
        // Dizi Kanalı, TRT Müzik) come from the extra list.
        assertEquals(listOf("Genel", "Eğlence", "Haber", "Spor", "Belgesel", "Çocuk", "Haber", "Ulusal", "Dizi", "Müzik"), list.map { it.group })
        assertEquals(Channel("TRT Haber", "http://tv.example/trt-haber.png", "Haber", list[2].url, "TRTHaber.tr"), list[2])
        assertTrue(list[2].url.startsWith("http://tv.example/trt-haber."))

        Stubs.setDown("tr-liste.example", true)  // without the extra list the base list still comes
        // force = true goes past the stored list. With tr-liste down the result is just the seven
        // base entries, so a failing extra list does not fail the whole load.
        assertEquals(list.take(7), IptvRepo.load(Prefs.TURKISH_IPTV, force = true))
    }

    @Test fun listFromUrlAndFromImportedFile() = runBlocking {
        // Another address is taken as it is: nothing filtered out
        val web = IptvRepo.load(IptvRepo.EXTRA_TR, force = true)
        // Loaded by its own address, the extra list keeps Sinema TV and beIN Sports 1, which the
        // built-in list drops.
        assertEquals(listOf("TRT 1 HD", "Kanal D", "Dizi Kanalı", "Sinema TV", "beIN Sports 1", "TRT Müzik"), web.map { it.name })

        val picked = File(app.cacheDir, "indirilen.m3u").apply {
            // The file uses CRLF line endings and the group Music. The assertion below expects the
            // group as Müzik and a url without a trailing carriage return.
            writeText("#EXTM3U\r\n#EXTINF:-1 tvg-id=\"A.tr\" group-title=\"Music\",Kanal A\r\nhttp://s/a.m3u8\r\n")
        }
        val path = IptvRepo.importFile(app, Uri.fromFile(picked), "Listem")!!
        assertTrue(path.startsWith(File(app.filesDir, "iptv").path))
        assertEquals(listOf(Channel("Kanal A", "", "Müzik", "http://s/a.m3u8", "A.tr")), IptvRepo.load(path))

        picked.writeText("#EXTM3U\n#EXTINF:-1,Adresi yok\n")
        // A file whose only entry has no url line holds no channels, so importFile returns null
        // and its copy does not stay in the iptv folder. A missing source file also gives null.
        assertNull(IptvRepo.importFile(app, Uri.fromFile(picked), "Bozuk"))
        assertEquals(listOf(File(path)), File(app.filesDir, "iptv").listFiles()!!.toList())  // the bad copy is gone
        assertNull(IptvRepo.importFile(app, Uri.fromFile(File(app.cacheDir, "yok.m3u")), "Yok"))
    }

    @Test fun m3uParsing() {
        val text = """
            #EXTM3U
            #EXTINF:-1 tvg-id="A.tr" tvg-logo="http://l/a.png" group-title="News;Business",Kanal A
            #EXTVLCOPT:http-user-agent=x
            http://s/a.m3u8
            http://s/yedek/b.m3u8
            #EXTINF:-1 group-title="Özel",Kanal C
            http://s/c
            #EXTINF:-1,Kanal D""".trimIndent()
        // The #EXTVLCOPT line is skipped, and Kanal A takes the first url, with its first group
        // News turned into Haber. The bare url after it becomes a channel named after its last
        // path segment, in group Genel. The unknown group Özel is kept as written. Kanal D, with
        // no url after it, is dropped.
        assertEquals(listOf(Channel("Kanal A", "http://l/a.png", "Haber", "http://s/a.m3u8", "A.tr"),
            Channel("b.m3u8", "", "Genel", "http://s/yedek/b.m3u8", ""),
            Channel("Kanal C", "", "Özel", "http://s/c", "")), IptvRepo.parse(text))
    }

    @Test fun freeAndTurkishFiltersAndMerge() {
        val free = IptvRepo.freeOnly(listOf(ch(" Kanal X ", "ÇOCUK"), ch("Film", "Sinema"), ch("BluTV Dizi"), ch("Cine1"),
            ch("S Sport 2"), ch("Yerel", "HABER", url = "http://tvsms.club/y"), ch("Belgesel", "Belgesel"), ch("Tod", "Spor")))
        // Only Kanal X and Belgesel pass. Names are trimmed and groups recased, so ÇOCUK becomes
        // Çocuk. The Sinema group, the names BluTV, Cine1, S Sport and Tod, and the tvsms.club
        // host are all dropped.
        assertEquals(listOf("Kanal X" to "Çocuk", "Belgesel" to "Belgesel"), free.map { it.name to it.group })

        val tr = IptvRepo.turkishOnly(listOf(ch("Zeta", id = "Z.tr"), ch("TRT 1 (720p)", id = "TRT1.tr@HD"),
            ch("Alfa [Not 24/7]", id = "A.tr"), ch("Yabancı", id = "Y.fr"), ch("Gezi", id = "G.travel"), ch("Kimliksiz"),
            ch("Alfa kopya", url = "http://s/Zeta", id = "Z2.tr"), ch("ATV [Geo-blocked]", id = "ATV.tr")))
        // Ids ending in .tr pass even with an @ suffix, while .fr, .travel, no id and a repeated
        // url are dropped. Bracketed status tags are cut from the names, and TRT 1 and ATV come
        // ahead of Alfa and Zeta.
        assertEquals(listOf("TRT 1 (720p)", "ATV", "Alfa", "Zeta"), tr.map { it.name })

        val base = listOf(ch("TRT 1"), ch("Kanal D HD"))
        val merged = IptvRepo.merge(base, listOf(ch("TRT 1 FHD"), ch("trt-1 (yedek)"), ch("Kanal D 4K"), ch("Star TV"), ch("Star"), ch("NTV")))
        // TRT 1 FHD, trt-1 (yedek) and Kanal D 4K count as channels the base already has, and Star
        // counts as the Star TV just added. So only Star TV and NTV are appended after the base.
        assertEquals(listOf("TRT 1", "Kanal D HD", "Star TV", "NTV"), merged.map { it.name })
    }
}
