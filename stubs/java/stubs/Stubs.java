// Entry point of the stand-ins for the outside hosts and for the device parts Robolectric lacks:
// Net (routing, HTTP server), RadioBrowser, OpenMeteo, IptvLists, LicenseApi, MediaStoreProvider,
// Codecs, OtherApp, Host; the shadows PacedAudioTrack and ReverseGeocoder (robolectric.properties).
// The start harness and every Robolectric test call install(app) once the application exists.
package stubs;

import android.content.Context;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.robolectric.Robolectric;

public final class Stubs {
    private Stubs() {}

    /** Once per JVM: the HTTP server and its routing. On each call (each test): every host up again,
     *  the media folder and the MediaStore provider, the codec shadows, the other app's session. */
    public static void install(Context app) {
        try {
            Host.install(app);
            Net.start();
            System.clearProperty("stubs.down");
            byte[] clip = clip(app);
            MediaStoreProvider.fill(clip);
            Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
            Codecs.install(clip);
            OtherApp.install(app);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Switches a stubbed host off (it answers 503) or on again: "api.radio-browser.info" takes all
     *  six mirrors down, "de1.api.radio-browser.info" one of them, "radyo.example/kral-fm" one
     *  station's stream and favicon. */
    public static synchronized void setDown(String hostOrPath, boolean down) {
        String cur = ("\n" + System.getProperty("stubs.down", "") + "\n").replace("\n" + hostOrPath + "\n", "\n").trim();
        System.setProperty("stubs.down", down ? (cur + "\n" + hostOrPath).trim() : cur);
    }

    /** The app's raw sync_test clip (empty if it has none), also copied once per JVM to the file that
     *  the IPTV stand-in serves. */
    private static byte[] clip(Context app) throws IOException {
        int id = app.getResources().getIdentifier("sync_test", "raw", app.getPackageName());
        if (id == 0) return new byte[0];
        byte[] b;
        try (InputStream in = app.getResources().openRawResource(id)) { b = in.readAllBytes(); }
        if (b.length > 0 && System.getProperty("stubs.clip") == null) {
            Path p = Files.createTempFile("stubs-clip", ".mp4");
            p.toFile().deleteOnExit();
            Files.write(p, b);
            System.setProperty("stubs.clip", p.toString());
        }
        return b;
    }
}
