package com.belsavo.launcher.media

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.net.Uri
import android.os.ParcelFileDescriptor

import com.belsavo.launcher.R
import com.belsavo.launcher.data.Covers

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Content provider serving cover art and category icons as PNG files, cached
 * on disk under the app's cache directory.
 */
class ArtProvider : ContentProvider() {
    companion object {
        val AUTHORITY = "com.belsavo.launcher.art"

        // When enabled, radio art loaded from a URL is drawn on a framed card.
        private const val TRRADYO = false

        fun url(u: String?, fb: String): Uri = Uri.Builder().scheme("content").authority(AUTHORITY).apply {
            // A null or blank u builds a "res" URI, and load returns null for it, so the fb icon
            // is served.
            if (!u.isNullOrBlank()) appendPath("url").appendQueryParameter("u", u) else appendPath("res")
        }.appendQueryParameter("fb", fb).build()

        fun local(id: Long): Uri = Uri.Builder().scheme("content").authority(AUTHORITY)
            .appendPath("local").appendPath(id.toString()).appendQueryParameter("fb", "music").build()

        fun icon(fb: String): Uri = url(null, fb) // category icon (resource fallback)

        private fun fallbackRes(fb: String?) = when (fb) {
            "music" -> R.drawable.ic_localmedia
            "iptv" -> R.drawable.ic_iptv
            else -> R.drawable.ic_radio
        }
    }

    override fun onCreate() = true

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        val c = context ?: return null
        val dir = File(c.cacheDir, "art").apply { mkdirs() }
        // Framing applies only when TRRADYO is on and only to radio art from a URL.
        val framed = TRRADYO && uri.getQueryParameter("fb") == "radio" && uri.pathSegments.firstOrNull() == "url"
        // The cache name is the hex hashCode of the full URI, including fb, so a different
        // fallback gets a different file. The "-f2" suffix keeps framed and unframed copies of one
        // URI apart.
        val out = File(dir, Integer.toHexString(uri.toString().hashCode()) + (if (framed) "-f2" else "") + ".png")
        // A zero-length file counts as missing, so an empty earlier write is rebuilt rather than
        // served.
        if (!out.exists() || out.length() == 0L) {
            // Any exception or null from load falls back to the bundled drawable chosen by fb, so
            // a bitmap is always written.
            val raw = runCatching { load(c, uri) }.getOrNull()
                ?: BitmapFactory.decodeResource(c.resources, fallbackRes(uri.getQueryParameter("fb")))
            val bmp = if (framed) frame(c, raw) else raw
            // The PNG is written to a .tmp file and then renamed, so a reader never opens a
            // half-written cache file.
            val tmp = File(dir, out.name + ".tmp")
            FileOutputStream(tmp).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            tmp.renameTo(out)
        }
        return ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    /** TRRADYO: draws the logo centered on a white rounded card over a dark
     *  gradient background, with a shadow and a colored outline. */
    private fun frame(ctx: Context, logo: Bitmap): Bitmap {
        val s = 512
        val w = s.toFloat()
        val bmp = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888)
        val cv = Canvas(bmp)
        val p = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        // dark gradient background
        p.shader = LinearGradient(0f, 0f, w, w, 0xFF5A0710.toInt(), 0xFF0B0B0F.toInt(), Shader.TileMode.CLAMP)
        cv.drawRect(0f, 0f, w, w, p); p.shader = null
        // rounded white card, horizontally centered
        val card = s * 0.56f
        // The card sits 16% from the top rather than vertically centered.
        val cx = (w - card) / 2f; val cy = w * 0.16f
        val r = RectF(cx, cy, cx + card, cy + card)
        // The shadow is the card shifted 6 px right and 10 px down, drawn before the card so it
        // shows only at the edges.
        p.color = 0x55000000; cv.drawRoundRect(RectF(r.left + 6f, r.top + 10f, r.right + 6f, r.bottom + 10f), 46f, 46f, p)
        p.color = 0xFFFFFFFF.toInt(); cv.drawRoundRect(r, 46f, 46f, p)
        // Fit the logo inside the card with a 12% inset on each side, scaling it
        // up by at most 2x (more for logos smaller than 160 px).
        val inset = card * 0.12f
        val avail = card - 2f * inset
        // For a 100x50 logo, avail is about 217.9 and the cap is 1.6 * 2 = 3.2, so the scale is
        // about 2.18 and the logo is drawn at about 218x109.
        val scale = minOf(avail / logo.width, avail / logo.height,
            maxOf(1f, 160f / maxOf(logo.width, logo.height)) * 2f)
        val ww = logo.width * scale; val hh = logo.height * scale
        cv.drawBitmap(logo, null, RectF(r.centerX() - ww / 2f, r.centerY() - hh / 2f, r.centerX() + ww / 2f, r.centerY() + hh / 2f), p)
        p.style = Paint.Style.STROKE; p.strokeWidth = 5f; p.color = 0xFFE30A17.toInt()
        cv.drawRoundRect(r, 46f, 46f, p)
        return bmp
    }

    private fun load(ctx: Context, uri: Uri): Bitmap? = when (uri.pathSegments.firstOrNull()) {
        "local" -> uri.pathSegments.getOrNull(1)?.let { id ->
            Covers.localUri("local:$id")?.let { Covers.bitmap(ctx, it) }
        }
        "url" -> uri.getQueryParameter("u")?.let { download(it) }
        else -> null  // "res": category icon — handled by fallbackRes in openFile
    }

    /** Downloads and decodes an image with connect/read timeouts, following
     *  redirects by hand (up to 4 requests). The result is scaled down to at most
     *  320 px on its longer side. */
    private fun download(u: String): Bitmap? {
        var cur = u
        // Each redirect uses one of the 4 passes. If every pass redirects, the loop ends and null
        // is returned.
        repeat(4) {
            val conn = (URL(cur).openConnection() as HttpURLConnection).apply {
                connectTimeout = 8000; readTimeout = 10000; instanceFollowRedirects = true
                setRequestProperty("User-Agent", "BelsaVo/1.0")
            }
            try {
                when (conn.responseCode) {
                    in 300..399 -> {
                        // Resolve a relative Location against the current URL;
                        // a missing Location ends the download.
                        val base = URL(cur)
                        cur = URL(base, conn.getHeaderField("Location") ?: return null).toString()
                        return@repeat
                    }
                    in 200..299 -> {
                        val bytes = conn.inputStream.use { ins ->
                            ins.readBytes()
                        }
                        var bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return null
                        val maxDim = 320
                        if (bmp.width > maxDim || bmp.height > maxDim) {
                            val s = maxDim.toFloat() / maxOf(bmp.width, bmp.height)
                            // For a 640x480 image, s is 0.5, giving 320x240. The lower bound of 1
                            // stops a 2000x1 image from getting height 0.
                            bmp = Bitmap.createScaledBitmap(bmp, (bmp.width * s).toInt().coerceAtLeast(1),
                                (bmp.height * s).toInt().coerceAtLeast(1), true)
                        }
                        return bmp
                    }
                    else -> return null
                }
            } finally { conn.disconnect() }
        }
        return null
    }

    /**
     * openFile always writes PNG, so every URI reports image/png.
     */
    override fun getType(uri: Uri) = "image/png"
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}
