// Stands in for another app's media session (a music player in the background) for the mini player
// (ExternalMedia). Robolectric's MediaSessionManager shadow lists it and its MediaController shadow
// holds its metadata and state; Robolectric's own MediaSession does not pass transport controls on,
// so the session's controller binder here is a small proxy that moves through a playlist and
// plays/pauses it.
package stubs;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadata;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Process;
import java.lang.reflect.Proxy;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSessionManager;

final class OtherApp {
    static final String PACKAGE = "com.example.muzik";
    private static final String[][] PLAYLIST = {{"Yağmur Sonrası", "Kuzey Işıkları"}, {"Eski Plak", "Lale Ay"}, {"Son Vapur", "Kuzey Işıkları"}};

    static void install(Context ctx) {
        int[] track = {0};
        boolean[] playing = {true};
        ShadowMediaController[] shadow = new ShadowMediaController[1];
        Runnable publish = () -> {
            String[] t = PLAYLIST[track[0]];
            byte[] png = Media.png(64, 64, 80 + track[0]);
            shadow[0].setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, t[0])
                .putString(MediaMetadata.METADATA_KEY_ARTIST, t[1])
                .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, BitmapFactory.decodeByteArray(png, 0, png.length)).build());
            shadow[0].setPlaybackState(new PlaybackState.Builder()
                .setState(playing[0] ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED, 0, 1f)
                .setActions(PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS).build());
        };
        ISessionController binder = (ISessionController) Proxy.newProxyInstance(ISessionController.class.getClassLoader(),
            new Class<?>[] {ISessionController.class}, (p, m, args) -> {
                switch (m.getName()) {
                    case "play": playing[0] = true; break;
                    case "pause": playing[0] = false; break;
                    case "next": track[0] = (track[0] + 1) % PLAYLIST.length; break;
                    case "previous": track[0] = (track[0] + PLAYLIST.length - 1) % PLAYLIST.length; break;
                    case "getPackageName": return PACKAGE;
                    default:
                        Class<?> r = m.getReturnType();
                        // Any other controller call (stop, seekTo, fastForward and the like) is
                        // ignored and answers false, 0 or null, where a real player's session
                        // would act on it.
                        return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : r == float.class ? (Object) 0f : null;
                }
                publish.run();
                return null;
            });
        MediaController controller = new MediaController(ctx, new MediaSession.Token(Process.myUid(), binder));
        shadow[0] = Shadow.extract(controller);
        shadow[0].setPackageName(PACKAGE);
        publish.run();
        ShadowMediaSessionManager msm = Shadow.extract(ctx.getSystemService(MediaSessionManager.class));
        msm.clearControllers();
        msm.addController(controller);
    }
}
