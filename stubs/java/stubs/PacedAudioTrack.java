// Stands in for the device's audio output: Robolectric's AudioTrack takes any amount of PCM at once
// and counts all of it as played, so a song would run through as fast as it decodes. This shadow
// plays at the app's clock (SystemClock): the head moves with app time while the track plays, and a
// write takes only what fits in the track's buffer, as a device's output does.
package stubs;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import java.nio.ByteBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

@Implements(AudioTrack.class)
public class PacedAudioTrack extends ShadowAudioTrack {
    @RealObject private AudioTrack track;
    private long written, played, since = -1;  // frames; since = app time (ms) the head last started

    private synchronized long head() {
        if (since > SystemClock.uptimeMillis()) since = SystemClock.uptimeMillis();  // a new test's clock starts again
        long now = since < 0 ? played : played + (SystemClock.uptimeMillis() - since) * track.getSampleRate() / 1000;
        return Math.min(written, now);
    }

    /** Bytes of size that fit in the buffer, whole frames. */
    private synchronized int fit(int size) {
        int frame = Math.max(1, track.getChannelCount() * (track.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT ? 1 : track.getAudioFormat() == AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2));
        long room = Math.max(track.getSampleRate() / 2, track.getBufferSizeInFrames()) - (written - head());
        int n = (int) Math.max(0, Math.min(size / frame, room));
        written += n;
        return n * frame;
    }

    @Implementation @Override protected int native_write_byte(byte[] data, int off, int size, int fmt, boolean blocking) {
        int n = fit(size);
        return n == 0 ? 0 : super.native_write_byte(data, off, n, fmt, blocking);
    }

    @Implementation @Override protected int native_write_native_bytes(ByteBuffer data, int pos, int size, int fmt, boolean blocking) {
        int n = fit(size);
        return n == 0 ? 0 : super.native_write_native_bytes(data, pos, n, fmt, blocking);
    }

    @Implementation @Override protected int getPlaybackHeadPosition() { return (int) head(); }

    @Implementation @Override protected synchronized void play() {
        super.play();
        if (since < 0) since = SystemClock.uptimeMillis();
    }

    @Implementation protected synchronized void native_pause() {
        played = head();
        since = -1;
    }

    @Implementation @Override protected synchronized void flush() {
        super.flush();
        written = played = 0;
        if (since >= 0) since = SystemClock.uptimeMillis();
    }
}
