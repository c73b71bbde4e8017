// Stand-in media for the outside hosts and the MediaStore folder, made in code: WAV tones (16-bit
// PCM with title/artist tags, which ExoPlayer plays without a MediaCodec) and small PNG images.
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Media {
    static final int RATE = 22050;

    /** A reply body, written as it is sent. */
    interface Body {
        long length();
        void write(OutputStream out) throws IOException;
    }

    static Body bytes(byte[] b) {
        return new Body() {
            public long length() { return b.length; }
            public void write(OutputStream out) throws IOException { out.write(b); }
        };
    }

    /** Sample i of tone `seed`: a melody of four notes a second over a low hum, so the spectrum moves. */
    static short sample(int seed, long i) {
        long note = i / (RATE / 4);
        double f = 196 * Math.pow(2, ((note * 5 + seed * 3 + note / 8 * 7) % 12 + seed % 7) / 12.0), t = (double) i / RATE;
        double env = Math.exp(-5.0 * (i % (RATE / 4)) / RATE);
        return (short) (14000 * (env * (0.5 * Math.sin(2 * Math.PI * f * t) + 0.2 * Math.sin(4 * Math.PI * f * t))
            + 0.12 * Math.sin(2 * Math.PI * (55 + 11 * (seed % 4)) * t)));
    }

    /** A mono 16-bit WAV of `seconds`: RIFF, fmt, LIST/INFO (INAM title, IART artist), data made as it is read. */
    static Body wav(String title, String artist, int seed, long seconds) {
        byte[] info = concat(tag("INAM", title), tag("IART", artist));
        long data = seconds * RATE * 2;
        ByteBuffer h = ByteBuffer.allocate(56 + info.length).order(ByteOrder.LITTLE_ENDIAN);
        h.put(ascii("RIFF")).putInt((int) (48 + info.length + data)).put(ascii("WAVEfmt ")).putInt(16).putShort((short) 1).putShort((short) 1)
            .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16);
        h.put(ascii("LIST")).putInt(4 + info.length).put(ascii("INFO")).put(info).put(ascii("data")).putInt((int) data);
        byte[] head = h.array();
        return new Body() {
            public long length() { return head.length + data; }
            public void write(OutputStream out) throws IOException {
                byte[] buf = new byte[8192];
                int k = 0, v = 0;
                for (long p = 0; p < head.length + data; p++) {
                    long d = p - head.length;
                    if (d >= 0 && (d & 1) == 0) v = sample(seed, d >> 1);
                    buf[k++] = d < 0 ? head[(int) p] : (byte) (v >> ((d & 1) * 8));
                    if (k == buf.length) { out.write(buf); k = 0; }
                }
                out.write(buf, 0, k);
            }
        };
    }

    private static byte[] tag(String id, String text) {
        byte[] s = text.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(9 + s.length + (~s.length & 1)).order(ByteOrder.LITTLE_ENDIAN).put(ascii(id)).putInt(s.length + 1).put(s).array();
    }

    /** A w x h RGB PNG: a colour from `seed` with a lighter disc in the middle. */
    static byte[] png(int w, int h, int seed) {
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    int add = (x - w / 2) * (x - w / 2) + (y - h / 2) * (y - h / 2) < Math.min(w, h) * Math.min(w, h) / 9 ? 80 : 0;
                    z.write(new byte[] {(byte) (40 + seed * 67 % 160 + add), (byte) (40 + seed * 101 % 160 + add), (byte) (40 + seed * 149 % 160 + add)});
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return concat(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10},
            chunk("IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array()),
            chunk("IDAT", idat.toByteArray()), chunk("IEND", new byte[0]));
    }

    private static byte[] chunk(String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(ascii(type));
        crc.update(data);
        return ByteBuffer.allocate(12 + data.length).putInt(data.length).put(ascii(type)).put(data).putInt((int) crc.getValue()).array();
    }

    static byte[] ascii(String s) { return s.getBytes(StandardCharsets.US_ASCII); }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (byte[] p : parts) o.write(p, 0, p.length);
        return o.toByteArray();
    }
}
