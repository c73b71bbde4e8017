// Stand-in for the parts of the Android system that Robolectric leaves out and the app relies on:
// the package manager's install time of a freshly installed app, binding the app's own media
// session service (Robolectric's bindService connects nothing unless told which binder to hand over).
package stubs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import androidx.media3.session.MediaSessionService;
import com.belsavo.launcher.media.PlaybackService;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

final class Host {
    private Host() {}

    private static ServiceController<PlaybackService> last;

    static void install(Context ctx) {
        Application app = (Application) ctx.getApplicationContext();
        Shadows.shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = System.currentTimeMillis();
        // media3 keeps each session's id until it is released: the previous test's service goes first.
        if (last != null) try { last.destroy(); } catch (RuntimeException ignored) {}
        last = Robolectric.buildService(PlaybackService.class).create();
        PlaybackService svc = last.get();
        for (String action : new String[] {MediaSessionService.SERVICE_INTERFACE,
                "androidx.media3.session.MediaLibraryService", "android.media.browse.MediaBrowserService"}) {
            Intent i = new Intent(action).setClassName(app.getPackageName(), PlaybackService.class.getName());
            Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    i, new ComponentName(app, PlaybackService.class), svc.onBind(i));
        }
    }
}
