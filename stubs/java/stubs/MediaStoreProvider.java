// Stands in for Android's media provider (MediaStore, authority "media"), which Robolectric lacks:
// the audio, video and image files under the run's external storage in an in-memory SQLite table
// that answers MediaStore's columns, selections and sort orders; inserts create files; opens files.
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private static final List<String> KINDS = Arrays.asList("file", "images", "audio", "video");  // index = media_type
    private static SQLiteDatabase last;  // the previous test's table, closed when the next opens
    private SQLiteDatabase db;

    @Override public boolean onCreate() {
        if (last != null) last.close();
        db = last = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files(_id INTEGER PRIMARY KEY AUTOINCREMENT, media_type INTEGER, _data TEXT UNIQUE,"
            + " _display_name TEXT, relative_path TEXT, mime_type TEXT, title TEXT, artist TEXT, duration INTEGER,"
            + " _size INTEGER, date_added INTEGER, width INTEGER, height INTEGER, is_music INTEGER, is_pending INTEGER DEFAULT 0)");
        scan(Environment.getExternalStorageDirectory());
        return true;
    }

    /** A row for each media file under dir, with what its bytes say (tags, duration, size). */
    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files != null) Arrays.sort(files);
        for (File f : files == null ? new File[0] : files) {
            String ext = f.getName().replaceFirst(".*\\.", "").toLowerCase();
            // Only .wav, .mp4 and .png files become rows here, with the MIME type taken from the
            // extension alone, unlike Android's media scanner, which also indexes formats such as
            // MP3 and JPEG.
            String mime = ext.equals("wav") ? "audio/wav" : ext.equals("mp4") ? "video/mp4" : ext.equals("png") ? "image/png" : null;
            if (f.isDirectory()) scan(f);
            if (mime == null) continue;
            ContentValues v = row(f, mime);
            try {
                ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath()));
                if (ext.equals("wav")) wav(b.order(ByteOrder.LITTLE_ENDIAN), v);
                else if (ext.equals("mp4")) v.put("duration", mp4Duration(b));
                else { v.put("width", b.getInt(16)); v.put("height", b.getInt(20)); }
            } catch (IOException | RuntimeException e) { /* listed without details */ }
            db.insert("files", null, v);
        }
    }

    private static ContentValues row(File f, String mime) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath(), dir = f.getParentFile().getAbsolutePath();
        ContentValues v = new ContentValues();
        v.put("media_type", KINDS.indexOf(mime.startsWith("image") ? "images" : mime.replaceFirst("/.*", "")));
        v.put("_data", f.getAbsolutePath()); v.put("_display_name", f.getName()); v.put("mime_type", mime);
        v.put("relative_path", dir.length() > root.length() ? dir.substring(root.length() + 1) + "/" : "");
        v.put("title", f.getName().replaceFirst("\\.[^.]*$", "")); v.put("_size", f.length());
        v.put("is_music", mime.startsWith("audio") ? 1 : 0); v.put("date_added", f.lastModified() / 1000);
        return v;
    }

    /** Title and artist from the LIST/INFO chunk (INAM, IART); duration from fmt and data. */
    private static void wav(ByteBuffer b, ContentValues v) {
        int byteRate = 0;
        for (int p = 12, n; p + 8 <= b.limit(); p += 8 + n + (n & 1)) {
            String id = text(b, p, 4);
            n = b.getInt(p + 4);
            if (id.equals("fmt ")) byteRate = b.getInt(p + 16);
            if (id.equals("data")) { v.put("duration", n * 1000L / byteRate); return; }
            if (id.equals("LIST")) for (int s = p + 12, sn; s + 8 <= p + 8 + n; s += 8 + sn + (sn & 1)) {
                sn = b.getInt(s + 4);
                String sid = text(b, s, 4), t = text(b, s + 8, sn).replace("\0", "");
                if (sid.equals("INAM")) v.put("title", t);
                if (sid.equals("IART")) v.put("artist", t);
            }
        }
    }

    private static String text(ByteBuffer b, int at, int n) {
        return new String(b.array(), at, n, StandardCharsets.UTF_8);
    }

    /** Duration in ms from the movie header (mvhd) of an mp4. */
    private static long mp4Duration(ByteBuffer b) {
        for (int i = 4; i + 32 < b.limit(); i++) {
            if (!text(b, i, 4).equals("mvhd")) continue;
            boolean v1 = b.get(i + 4) == 1;
            long scale = b.getInt(i + (v1 ? 24 : 16)), dur = v1 ? b.getLong(i + 28) : b.getInt(i + 20) & 0xffffffffL;
            return scale <= 0 ? 0 : dur * 1000 / scale;
        }
        return 0;
    }

    /** content://media/{volume}/{images|audio|video}/media[/{id}] or content://media/{volume}/file[/{id}]. */
    private static int kind(Uri uri) {
        List<String> s = uri.getPathSegments();
        return s.size() < 2 ? -1 : KINDS.indexOf(s.get(1));
    }

    private static String id(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? last : null;
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        int k = kind(uri);
        if (k < 0) return null;
        String id = id(uri);
        List<String> all = new ArrayList<>(List.of(String.valueOf(k)));
        if (id != null) all.add(id);
        if (args != null) all.addAll(Arrays.asList(args));
        String where = (k == 0 ? "media_type>=?" : "media_type=?") + (id != null ? " AND _id=?" : "")
            + (selection != null && !selection.isEmpty() ? " AND (" + selection + ")" : "");
        Cursor c = db.query("files", projection, where, all.toArray(new String[0]), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override public Uri insert(Uri uri, ContentValues values) {
        int k = kind(uri);
        String name = values == null ? null : values.getAsString("_display_name");
        if (k <= 0 || name == null || name.contains("/")) return null;
        String rel = values.containsKey("relative_path") ? values.getAsString("relative_path") : new String[] {"", "Pictures", "Music", "Movies"}[k];
        File f = new File(Environment.getExternalStorageDirectory(), rel + "/" + name);
        try {
            f.getParentFile().mkdirs();
            // A file that already exists under that name makes insert return null here, whereas
            // Android's media provider picks a new unique file name instead.
            if (!f.createNewFile()) return null;
        } catch (IOException e) {
            return null;
        }
        ContentValues v = row(f, values.containsKey("mime_type") ? values.getAsString("mime_type") : "application/octet-stream");
        for (String key : values.keySet()) if (v.containsKey(key) || key.equals("is_pending")) v.put(key, values.getAsString(key));
        v.put("media_type", k);
        return ContentUris.withAppendedId(uri, db.insert("files", null, v));
    }

    private String column(Uri uri, String col) {
        try (Cursor c = db.query("files", new String[] {col}, "_id=?", new String[] {String.valueOf(id(uri))}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = column(uri, "_data");
        if (path == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override public String getType(Uri uri) { return column(uri, "mime_type"); }
    /**
     * Update changes nothing and reports 0 rows in this stub, while Android's media provider
     * writes the new values and can rename or move the file.
     */
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    /**
     * Delete keeps both the row and the file and reports 0 rows, while Android's media provider
     * removes the row and deletes the file.
     */
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

    /** The folder the run lists: three tagged WAV tones in Music, three PNGs in Pictures, the app's
     *  sync_test clip (when it has one) in Movies. */
    static void fill(byte[] clip) throws IOException {
        File root = Environment.getExternalStorageDirectory();
        String[][] songs = {{"Gece Yolu", "Deniz Kara"}, {"Sahil Rüzgârı", "Mavi Üçlü"}, {"Anadolu Sabahı", "Ece Tan"}};
        for (String d : new String[] {"Music", "Pictures", "Movies"}) new File(root, d).mkdirs();
        for (int i = 0; i < songs.length; i++) {
            try (OutputStream o = Files.newOutputStream(new File(root, "Music/" + Net.slug(songs[i][0]) + ".wav").toPath())) {
                Media.wav(songs[i][0], songs[i][1], i + 40, 20 + 5 * i).write(o);
            }
            Files.write(new File(root, "Pictures/manzara_" + (i + 1) + ".png").toPath(), Media.png(320, 240, i + 60));
        }
        if (clip.length > 0) Files.write(new File(root, "Movies/sync_test.mp4").toPath(), clip);
    }
}
