// Stands in for the IPTV list hosts: the country list (iptv-org.github.io/iptv/countries/{cc}.m3u)
// and the extra list (tr-liste.example/indirmeler/turk/index.m3u), made as M3U from a small table,
// with the channels' logos (PNG) and streams on tv.example: the app's sync_test clip when the run
// has one (see Stubs), else a WAV tone.
package stubs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

final class IptvLists {
    /** list ("tr" = the country list, "extra"), name, tvg-id, group-title. */
    static final String[][] CHANNELS = {
        {"tr", "TRT 1 (1080p)", "TRT1.tr", "General"}, {"tr", "TRT Haber", "TRTHaber.tr", "News"},
        {"tr", "Show TV [Geo-blocked]", "ShowTV.tr", "Entertainment"}, {"tr", "Habertürk [Not 24/7]", "Haberturk.tr", "News;Business"},
        {"tr", "TRT Spor", "TRTSpor.tr@SD", "Sports"}, {"tr", "TRT Çocuk", "TRTCocuk.tr", "Kids"},
        {"tr", "TRT Belgesel", "TRTBelgesel.tr", "Documentary"}, {"tr", "Euronews Türkçe", "EuronewsTurkish.fr", "News"},
        {"extra", "TRT 1 HD", "", "ULUSAL"}, {"extra", "Kanal D", "", "ULUSAL"}, {"extra", "Dizi Kanalı", "", "DİZİ"},
        {"extra", "Sinema TV", "", "SiNEMA"}, {"extra", "beIN Sports 1", "", "SPOR"}, {"extra", "TRT Müzik", "", "MUZIK"},
    };

    static Net.Reply handle(String host, String path) {
        if (host.equals("iptv-org.github.io") && path.matches("/iptv/countries/[a-z]{2}\\.m3u")) return m3u(path.substring(16, 18));
        if (host.equals("tr-liste.example") && path.equals("/indirmeler/turk/index.m3u")) return m3u("extra");
        for (int i = 0; host.equals("tv.example") && i < CHANNELS.length; i++) {
            String p = "/" + Net.slug(CHANNELS[i][1]);
            if (path.equals(p + ".png")) return new Net.Reply(200, "image/png", Media.bytes(Media.png(96, 96, i + 20)));
            if (path.equals(p + ".wav")) return new Net.Reply(200, "audio/wav", Media.wav(CHANNELS[i][1], "Canlı yayın", i + 20, 3600));
            if (path.equals(p + ".mp4") && clip() != null) {
                try {
                    return new Net.Reply(200, "video/mp4", Media.bytes(Files.readAllBytes(clip())));
                } catch (IOException e) {
                    return Net.json(500, "{\"error\":\"clip unreadable\"}");
                }
            }
        }
        return Net.notFound();
    }

    private static Net.Reply m3u(String list) {
        StringBuilder b = new StringBuilder("#EXTM3U\n");
        for (String[] c : CHANNELS) {
            String base = "http://tv.example/" + Net.slug(c[1]);
            if (c[0].equals(list)) b.append("#EXTINF:-1 tvg-id=\"").append(c[2]).append("\" tvg-logo=\"").append(base).append(".png\" group-title=\"")
                .append(c[3]).append("\",").append(c[1]).append('\n').append(base).append(clip() != null ? ".mp4\n" : ".wav\n");
        }
        return new Net.Reply(200, "audio/x-mpegurl; charset=utf-8", b.toString());
    }

    static Path clip() {
        String p = System.getProperty("stubs.clip");
        return p == null ? null : Path.of(p);
    }
}
