/*
 * Drives WeatherRepo, RadioRepo and Http against the stub hosts, turning hosts off with
 * Stubs.setDown to reach the failure paths. RadioRepo holds its Turkish list in a static field for
 * the life of the process. Each radio test therefore clears that field first through restart(), or
 * a list from an earlier test would come back without a fetch or a cache read. The weather test
 * changes the default locale and the saved city, and restores both in finally.
 */
package com.belsavo.launcher.data

import com.belsavo.launcher.AppTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import stubs.Stubs
import java.io.IOException
import java.net.ServerSocket
import java.util.Locale

/** Weather, the radio catalogue and Http against the stand-ins of the outside hosts. */
class NetReposTest : AppTest() {

    /** A new start of the app: RadioRepo keeps the Turkish list only for the life of the process. */
    private fun restart() = RadioRepo::class.java.getDeclaredField("top").run { isAccessible = true; set(null, emptyList<Station>()) }

    @Test fun weatherForTypedCityAndFallbackCity() = runBlocking {
        val before = Locale.getDefault()
        Locale.setDefault(Locale("tr", "TR"))  // the car's locale: a decimal comma must not reach the query
        try {
            Prefs.setCity("Ankara")
            // Typed cities go through the stub's city search. Ankara resolves to itself with
            // weather code 0.
            val ank = WeatherRepo.fetch(app)!!
            assertEquals("Ankara" to 0, ank.city to ank.code)
            Prefs.setCity("  ")  // nothing typed, no location access: İstanbul
            val ist = WeatherRepo.fetch(app)!!
            assertEquals("İstanbul" to 2, ist.city to ist.code)
            Prefs.setCity("Xq")  // a city the search doesn't know keeps the fallback
            assertEquals("İstanbul", WeatherRepo.fetch(app)!!.city)
            // With the forecast host down, fetch returns null instead of throwing.
            Stubs.setDown("api.open-meteo.com", true)
            assertEquals(null, WeatherRepo.fetch(app))
        } finally { Locale.setDefault(before); Prefs.setCity("") }
    }

    @Test fun radioTurkishListGenreSearchAndCachedListWhenHostFails() = runBlocking {
        restart()
        // The first call after restart fetches from the host. Its result is kept as the expected
        // cached copy for the offline check below.
        val top = RadioRepo.top()
        // Turkish stations only, most votes first, the broken one hidden
        assertEquals(13, top.size)
        assertEquals(listOf("Power Türk", "Kral FM", "Radyo Fenomen"), top.take(3).map { it.name })
        assertTrue(top.none { it.name == "BBC Radio 1" || it.name == "Eski Radyo" })
        assertEquals("http://radyo.example/power-turk.wav", top[0].url)
        // genre stays within the Turkish stations and finds only Caz Radyo. search covers every
        // country, so the same word finds a Swiss station.
        assertEquals(listOf("Caz Radyo"), RadioRepo.genre("jazz").map { it.name })
        assertEquals(listOf("Radio Swiss Jazz"), RadioRepo.search("jazz").map { it.name })  // any country

        restart()
        Stubs.setDown("api.radio-browser.info", true)
        // With the host down and the memory cleared, top() falls back to the copy saved by the
        // fetch above and logs its size. search and genre have no such fallback and return empty
        // lists.
        assertEquals(top, RadioRepo.top())
        assertTrue(logs().contains("radio list offline, cached stations=13"))
        assertEquals(emptyList<Station>(), RadioRepo.search("radyo"))
        assertEquals(emptyList<Station>(), RadioRepo.genre("rock"))
    }

    @Test fun radioParseSkipsIncompleteRowsAndDropsDuplicates() = runBlocking {
        restart()
        Stubs.setDown("api.radio-browser.info", true)
        // The cached JSON is written directly under radioTopJson, which top() reads while the host
        // is down.
        Prefs.putString("radioTopJson", """[
            {"stationuuid":"a","name":"Kral FM ","url_resolved":"","url":"http://r/kral","favicon":"http://r/k.png","tags":"pop"},
            {"stationuuid":"b","name":"kral fm","url_resolved":"http://r/kral2"},
            {"stationuuid":"a","name":"Başka","url_resolved":"http://r/baska"},
            {"stationuuid":"c","name":"Adsız"},
            {"stationuuid":"d","name":"  ","url":"http://r/bos"},
            {"name":"Kimliksiz","url_resolved":"http://r/k3"}]""")
        // Row a's empty url_resolved falls back to url, and its name is trimmed. Row b is dropped
        // as the same name in another case. The second a is dropped as a repeated uuid. Row c has
        // no url and d has a blank name, so both are dropped. The row with no uuid uses its url as
        // its id.
        assertEquals(listOf(Station("a", "Kral FM", "http://r/kral", "http://r/k.png", "pop"),
            Station("http://r/k3", "Kimliksiz", "http://r/k3", "", "")), RadioRepo.top())
        restart()
        Prefs.putString("radioTopJson", "{bozuk")
        // Cached text that is not valid JSON gives an empty list rather than an exception.
        assertEquals(emptyList<Station>(), RadioRepo.top())
    }

    @Test fun httpStatusHandling() {
        // get returns the body of a 2xx reply. For any other status it throws an IOException whose
        // message starts with that status, such as HTTP 404.
        assertTrue(Http.get("https://iptv-org.github.io/iptv/countries/tr.m3u").startsWith("#EXTM3U"))
        for (url in listOf("https://iptv-org.github.io/iptv/yok.m3u", "https://de1.api.radio-browser.info/json/yok"))
            try { Http.get(url); fail("non-2xx accepted: $url") } catch (e: IOException) { assertTrue(e.message!!.startsWith("HTTP 404")) }
        Stubs.setDown("api.open-meteo.com", true)
        // A host turned off answers 503, which get also rejects.
        try { Http.get("https://api.open-meteo.com/v1/forecast?latitude=1&longitude=1"); fail("503 accepted") } catch (e: IOException) {}

        val api = "https://api.license-primary.example/v1/cmp/activate"
        // postJson does not throw on an error status. It returns the code with the body: 400 for
        // an empty request, and 404 for this key and device.
        assertEquals(400 to "{\"error\":\"invalid request\"}", Http.postJson(api, "{}"))
        assertEquals(404, Http.postJson(api, """{"key":"ABCDEFGH12345678","device":"ABC123"}""").first)

        // Binding port 0 picks a free port, and closing the socket at once leaves nothing
        // listening on it. Both calls must then fail to connect with an IOException.
        val closed = ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { it.localPort }
        for (call in listOf<() -> Any>({ Http.get("http://localhost:$closed/") }, { Http.postJson("http://localhost:$closed/", "{}") }))
            try { call(); fail("unreachable host gave a reply") } catch (e: IOException) {}
    }
}
