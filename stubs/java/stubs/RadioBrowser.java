// Stands in for the Radio Browser API (every *.api.radio-browser.info mirror) and for the stations'
// own host (radyo.example): station lists computed from a small table, favicons as PNG, live
// streams as WAV tones.
package stubs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class RadioBrowser {
    /** name, country code, tags, votes, last check ok (0 = broken). */
    static final Object[][] STATIONS = {
        {"Power Türk", "TR", "pop,türkçe pop,hit", 980, 1}, {"Kral FM", "TR", "arabesk,türkü,slow", 910, 1},
        {"Radyo Fenomen", "TR", "pop,dance,hit", 870, 1}, {"TRT Radyo 1", "TR", "news,talk,türk sanat müziği", 820, 1},
        {"TRT Türkü", "TR", "türkü,folk", 760, 1}, {"Joy Türk", "TR", "slow,pop,90s", 700, 1},
        {"Radyo Spor", "TR", "sports,news", 640, 1}, {"Rock FM Türkiye", "TR", "rock,alternative", 590, 1},
        {"Radyo Klasik", "TR", "classical", 520, 1}, {"Caz Radyo", "TR", "jazz,blues", 470, 1},
        {"Diyanet Radyo", "TR", "religious", 430, 1}, {"Hiphop Türk", "TR", "hip hop,rap", 380, 1},
        {"Arabesk FM", "TR", "arabesk", 290, 1}, {"Eski Radyo", "TR", "türk sanat müziği,nostalji", 120, 0},
        {"BBC Radio 1", "GB", "pop,hits", 990, 1}, {"Radio Swiss Jazz", "CH", "jazz", 720, 1},
    };

    /** /json/stations/bycountrycodeexact/{cc} and /json/stations/search. */
    static Net.Reply api(String path, Map<String, String> q) {
        String cc = q.get("countrycode"), byCc = "/json/stations/bycountrycodeexact/", tag = q.get("tag"), name = q.get("name");
        if (path.startsWith(byCc)) cc = path.substring(byCc.length());
        else if (!path.equals("/json/stations/search")) return Net.notFound();
        List<Object[]> out = new ArrayList<>();
        for (Object[] s : STATIONS) {
            if (cc != null && !cc.isEmpty() && !cc.equalsIgnoreCase((String) s[1])) continue;
            if ("true".equals(q.get("hidebroken")) && (int) s[4] == 0) continue;
            if (name != null && !matches((String) s[0], name, "true".equals(q.get("nameExact")))) continue;
            boolean tagged = tag == null;
            for (String t : ((String) s[2]).split(",")) tagged = tagged || matches(t, tag, "true".equals(q.get("tagExact")));
            if (tagged) out.add(s);
        }
        // Only order=votes is honoured; any other order value sorts by folded name, while the real
        // Radio Browser API also sorts by fields such as clickcount, bitrate or country.
        Comparator<Object[]> by = "votes".equals(q.get("order")) ? Comparator.comparingInt(s -> (int) s[3]) : Comparator.comparing(s -> Net.fold((String) s[0]));
        out.sort("true".equals(q.get("reverse")) ? by.reversed() : by);
        int from = Math.min(out.size(), number(q.get("offset"), 0));
        StringBuilder b = new StringBuilder();
        for (Object[] s : out.subList(from, Math.min(out.size(), from + number(q.get("limit"), 100000)))) {
            String url = "http://radyo.example/" + Net.slug((String) s[0]);
            b.append(b.length() == 0 ? "" : ",").append(String.format(Locale.ROOT, "{\"stationuuid\":\"%s\",\"name\":%s,\"url\":\"%s/dinle\",\"url_resolved\":\"%s.wav\","
                    + "\"favicon\":\"%s.png\",\"tags\":%s,\"countrycode\":\"%s\",\"votes\":%d,\"codec\":\"WAV\",\"lastcheckok\":%d}",
                UUID.nameUUIDFromBytes(((String) s[0]).getBytes()), Net.str((String) s[0]), url, url, url, Net.str((String) s[2]), s[1], s[3], s[4]));
        }
        return Net.json(200, "[" + b + "]");
    }

    private static boolean matches(String value, String want, boolean exact) {
        return exact ? Net.fold(value).equals(Net.fold(want)) : Net.fold(value).contains(Net.fold(want));
    }

    private static int number(String s, int d) {
        try { return s == null ? d : Math.max(0, Integer.parseInt(s)); } catch (NumberFormatException e) { return d; }
    }

    /** radyo.example/{slug}.png (favicon), /{slug}.wav and /{slug}/dinle (stream); a broken station answers nothing. */
    static Net.Reply media(String path) {
        for (int i = 0; i < STATIONS.length; i++) {
            String name = (String) STATIONS[i][0], p = "/" + Net.slug(name);
            if ((int) STATIONS[i][4] == 0) continue;
            if (path.equals(p + ".png")) return new Net.Reply(200, "image/png", Media.bytes(Media.png(64, 64, i)));
            if (path.equals(p + ".wav") || path.equals(p + "/dinle")) return new Net.Reply(200, "audio/wav", Media.wav(name, "Canlı yayın", i, 3600));
        }
        return Net.notFound();
    }
}
