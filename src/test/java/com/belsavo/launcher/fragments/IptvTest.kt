/*
 * Tests the IPTV screen through its Turkish UI texts: the built-in list, lists added by address or
 * file, deleting lists, group and search filters, reloading, and opening a channel. Each test
 * starts with no saved lists and index 0 selected. Most begin by opening the screen and waiting
 * for TRT 1 (1080p), the built-in list's first channel, so later taps find a loaded grid. File
 * picks go through the picker's activity result, which pick() answers by hand.
 */
package com.belsavo.launcher.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.Stubs

class IptvTest : FragTest() {
    /**
     * This is the extra list's address. Once it is added, Sinema TV appearing shows that it
     * loaded.
     */
    private val extra = "https://tr-liste.example/indirmeler/turk/index.m3u"

    @Before fun noLists() { Prefs.iptvLists.clear(); Prefs.selectIptv(0) }

    private fun openIptv() { open("screen" to "IPTV"); wait("TRT 1 (1080p)") }

    /** Picks a document with this text in the system's file picker. */
    private fun pick(m3u: String) {
        // The hash of the text gives a distinct uri for each content, so two picks in one test
        // don't share a registered stream.
        val uri = Uri.parse("content://belgeler/${m3u.hashCode()}.m3u")
        shadowOf(app.contentResolver).registerInputStream(uri, m3u.byteInputStream())
        tap("Dosyadan seç")
        // Answers the picker intent the screen just started with RESULT_OK and the document uri,
        // as the system does after a choice.
        shadowOf(act).receiveResult(shadowOf(act).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        settle(1000)
    }

    private fun longPress(t: String) {
        // The finger stays down for a second of app time before it lifts, which makes a long press
        // rather than a tap that would only select the list.
        compose.onAllNodesWithText(t)[0].performTouchInput { down(center) }
        settle(1000)
        compose.onRoot().performTouchInput { up() }
        settle(300)
    }

    @Test fun builtInListLoadsFilteredAndMerged() {
        openIptv()
        // .tr channels with their status tags cut, then what the extra list adds (no cinema or pay channel, no second TRT 1).
        listOf("Show TV", "Habertürk", "Kanal D", "Dizi Kanalı", "TRT Müzik").forEach { assertTrue(it, shown(it)) }
        listOf("Euronews Türkçe", "Show TV [Geo-blocked]", "TRT 1 HD", "Sinema TV", "beIN Sports 1").forEach { assertFalse(it, shown(it)) }
    }

    @Test fun listsAddedByUrlAndFromFileAppearAndCanBeSelected() {
        openIptv()
        tap("Liste ekle")
        // Index 2 is the add form's address field and index 1 its name field. Left unnamed, the
        // list is saved as Listem 1.
        type(extra, 2)
        wait("Sinema TV")
        assertTrue(shown("Listem 1"))
        tap("Liste ekle")
        type("Dosyam", 1)
        pick("#EXTM3U\n#EXTINF:-1 group-title=\"Yerel\",Yerel Kanal\nhttp://tv.example/trt-haber.wav\n")
        wait("Yerel Kanal")
        // The file list comes third, after the built-in list and Listem 1, so picking it selects
        // index 2.
        assertEquals(2, Prefs.iptvSelected.intValue)
        tap("Listem 1"); wait("Sinema TV")
        assertFalse(shown("Yerel Kanal"))
        tap("Türk Kanalları"); wait("TRT 1 (1080p)")
        tap("Dosyam"); wait("Yerel Kanal")
    }

    @Test fun listIsDeletedAfterConfirmation() {
        Prefs.addIptvList("Birinci", extra); Prefs.addIptvList("İkinci", extra); Prefs.selectIptv(0)
        openIptv()
        // A long press on the built-in list asks nothing, while added lists ask before deleting.
        longPress("Türk Kanalları")
        assertFalse(shown("\"Türk Kanalları\" listesi silinsin mi?"))
        longPress("Birinci"); wait("\"Birinci\" listesi silinsin mi?")
        tap("Vazgeç")
        assertEquals(2, Prefs.iptvLists.size)
        longPress("Birinci"); tap("Sil")
        // Each saved list holds its name and address joined by the unit separator character, so
        // the name is the part before it.
        assertEquals(listOf("İkinci"), Prefs.iptvLists.map { it.substringBefore('\u001F') })
        assertTrue(shown("İkinci")); assertFalse(shown("Birinci"))
    }

    @Test fun groupPillsAndSearchFilterTheGrid() {
        openIptv()
        // The group pill and the search combine. The word spor inside Haber matches nothing.
        // Clearing the group with Tümü shows TRT Spor, while the search still hides TRT Haber.
        tap("Haber")
        assertTrue(shown("TRT Haber") && shown("Habertürk")); assertFalse(shown("TRT 1 (1080p)"))
        type("spor")
        wait("Eşleşen kanal yok.")
        tap("Tümü")
        assertTrue(shown("TRT Spor")); assertFalse(shown("TRT Haber"))
    }

    @Test fun reloadAndRetry() {
        openIptv()
        // "Yenile" goes past the cache: with the host down the list fails.
        Stubs.setDown("iptv-org.github.io", true)
        // Yenile forces a fresh load, so the down host shows the error. Tekrar dene succeeds once
        // the host is back.
        tap("Yenile"); wait("Kanal listesi yüklenemedi.")
        Stubs.setDown("iptv-org.github.io", false)
        tap("Tekrar dene"); wait("TRT 1 (1080p)")
    }

    @Test fun badAddressAndFileWithoutChannelsShowTheirErrors() {
        openIptv()
        tap("Liste ekle")
        // The ftp address is refused before any load. An https address with no channels gives its
        // own error, and so does a picked file with no entries. None of them is saved.
        type("ftp://liste.example/tv.m3u", 2); wait("Geçerli bir adres girin ya da dosyadan seçin.")
        type("https://tr-liste.example/yok.m3u", 2); wait("Bu adreste kanal bulunamadı.")
        pick("#EXTM3U\n# boş\n"); wait("Dosyada kanal bulunamadı (M3U/M3U8 olmalı).")
        assertTrue(Prefs.iptvLists.isEmpty())
    }

    @Test fun channelOpensTheVideoOverlayWithTheListToZap() {
        openIptv()
        tap("Show TV")
        // Tapping a channel fills Nav.video with the whole list and the tapped index, 1 for Show
        // TV, marked as live.
        val v = Nav.video!!
        assertEquals(listOf("TRT 1 (1080p)", "Show TV", "TRT Haber", "TRT Spor", "TRT Belgesel", "TRT Çocuk", "Habertürk",
            "Kanal D", "Dizi Kanalı", "TRT Müzik"), v.channels.map { it.name })
        assertEquals(1, v.index); assertTrue(v.live)
        // More than one Show TV node shows that the overlay displays the name on top of the grid.
        assertTrue(compose.onAllNodesWithText("Show TV").fetchSemanticsNodes().size > 1)
    }
}
