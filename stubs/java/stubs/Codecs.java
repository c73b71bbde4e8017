// Stands in for the device's decoders that Robolectric lacks, for the formats that the stand-ins
// serve: the sync_test clip's tracks (named by its sample entries). Registers Robolectric's codec
// shadows (MediaCodecList entry + ShadowMediaCodec decoder) so that ExoPlayer finds and runs a
// decoder; audio decoders put out 16-bit PCM tone frames. WAV (raw PCM) needs no decoder.
package stubs;

import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaFormat;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

final class Codecs {
    /** mp4 sample entry, mime type, PCM frames put out per input frame (0 = video). */
    private static final Object[][] FORMATS = {
        {"avc1", "video/avc", 0}, {"hvc1", "video/hevc", 0}, {"vp09", "video/x-vnd.on2.vp9", 0},
        {"mp4a", "audio/mp4a-latm", 1024}, {"Opus", "audio/opus", 960},
    };

    static void install(byte[] clip) {
        String text = clip == null ? "" : new String(clip, StandardCharsets.ISO_8859_1);
        for (Object[] f : FORMATS) {
            if (!text.contains((String) f[0])) continue;
            String mime = (String) f[1], name = "c2.stubs." + mime.substring(mime.indexOf('/') + 1) + ".decoder";
            int frames = (int) f[2];
            MediaFormat fmt = new MediaFormat();
            fmt.setString(MediaFormat.KEY_MIME, mime);
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(fmt).setIsEncoder(false);
            if (frames == 0) caps.setColorFormats(new int[] {CodecCapabilities.COLOR_FormatYUV420Flexible});
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false)
                .setIsSoftwareOnly(true).setCapabilities(caps.build()).build());
            ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(1 << 20, frames == 0 ? 16 : frames * 16, new Tone(frames)));
        }
    }

    /** A decoder that turns each input frame into `frames` PCM frames of a tone (audio) or nothing (video). */
    private static final class Tone implements ShadowMediaCodec.CodecConfig.Codec {
        final int frames; int channels = 2; long at;
        Tone(int frames) { this.frames = frames; }
        @Override public void onConfigured(MediaFormat format, android.view.Surface s, android.media.MediaCrypto c, int flags) {
            if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        }
        @Override public void process(ByteBuffer in, ByteBuffer out) {
            if (frames == 0 || !in.hasRemaining()) return;
            in.position(in.limit());
            out.order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < frames && out.remaining() >= 2 * channels; i++, at++)
                for (int ch = 0; ch < channels; ch++) out.putShort(Media.sample(7, at));
        }
    }
}
