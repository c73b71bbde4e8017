package com.belsavo.launcher

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrixColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.SystemClock
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.toArgb
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.ui.CarTheme
import com.belsavo.launcher.ui.ImageOverlay
import com.belsavo.launcher.ui.MissingAppDialog
import com.belsavo.launcher.ui.Palette
import com.belsavo.launcher.ui.TouchStats
import com.belsavo.launcher.ui.VideoOverlay
import androidx.compose.foundation.layout.BoxWithConstraints

@Composable
fun BelsaVoRoot() {
    BackHandler { Nav.back() }
    // Keyed on the screen, so a newer change cancels a pending measurement.
    LaunchedEffect(Nav.screen) {
        // Wait two frames so the new screen has been drawn, then log the time
        // since the originating touch (-1 when there was no recent touch).
        withFrameNanos { }
        withFrameNanos { }
        val last = TouchStats.lastDown
        val ms = SystemClock.uptimeMillis() - last
        // A touch older than 5 s is also logged as -1.
        Log.i("CMTEST", "shown screen=${Nav.screen} touch_ms=${if (last <= 0 || ms >= 5000) -1L else ms}")
    }
    Box(Modifier.fillMaxSize().background(Palette.t.deep)) {
        BoxWithConstraints(Modifier.fillMaxSize()) {
        }
        BoxWithConstraints(
            Modifier.fillMaxSize()
                .graphicsLayer()
        ) {
        }
        // Later overlays draw on top, so the dialog covers the image and the image covers the
        // video.
        val video = Nav.video
        if (video != null) VideoOverlay(video)
        val image = Nav.image
        if (image != null) ImageOverlay(image)
        val missing = Nav.missing
        if (missing != null) MissingAppDialog(missing)
    }
}

// ── wallpaper baking ────────────────────────────────────────────────────────

private fun bakeBackground(
    ctx: android.content.Context, w: Int, h: Int, theme: CarTheme
): ImageBitmap? {
    // Returning before decoding also keeps createBitmap from being called with a zero size, which
    // it rejects.
    if (w <= 0 || h <= 0) return null
    val full = BitmapFactory.decodeResource(ctx.resources, R.drawable.bg_main)
        ?: return null
    val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(out)
    // Base: a flat, fully opaque deep colour.
    val deep = theme.deep.toArgb()
    // Alpha is forced to 0xFF, so a translucent theme colour still gives an opaque base.
    canvas.drawColor((0xFF shl 24) or deep)
    // centre-crop: scale the photo to cover the whole target
    val scale = maxOf(w.toFloat() / full.width, h.toFloat() / full.height)
    val sw = full.width * scale
    val sh = full.height * scale
    val dst = RectF((w - sw) / 2f, (h - sh) / 2f, (sw + w) / 2f, (sh + h) / 2f)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    theme.tint?.let { c ->
        // greyscale the photo by luminance, then tint it with a slight boost
        val r = c.red
        val g = c.green
        val b = c.blue
        val lum = floatArrayOf(0.299f, 0.587f, 0.114f)
        // Each output channel is 1.35 × tint channel × pixel luminance; results above 255 clamp,
        // and the last row keeps source alpha.
        val m = floatArrayOf(
            lum[0] * r * 1.35f, lum[1] * r * 1.35f, r * lum[2] * 1.35f, 0f, 0f,
            lum[0] * g * 1.35f, lum[1] * g * 1.35f, g * lum[2] * 1.35f, 0f, 0f,
            lum[0] * b * 1.35f, lum[1] * b * 1.35f, lum[2] * b * 1.35f, 0f, 0f,
            0f, 0f, 0f, 1f, 0f
        )
        paint.colorFilter = ColorMatrixColorFilter(m)
    }
    canvas.drawBitmap(full, null, dst, paint)
    full.recycle()
    // Cleared so the scrim below is not run through the tint matrix.
    paint.colorFilter = null
    // vertical scrim: darker at the top and bottom for contrast
    val rgb = deep and 0x00FFFFFF
    paint.shader = LinearGradient(
        0f, 0f, 0f, h.toFloat(),
        intArrayOf(
            (0xCC shl 24) or rgb,
            (0x66 shl 24) or rgb,
            (0x33 shl 24) or rgb,
            (0xE6 shl 24) or rgb
        ),
        floatArrayOf(0f, 0.22f, 0.60f, 1f),
        Shader.TileMode.CLAMP
    )
    canvas.drawRect(0f, 0f, w.toFloat(), h.toFloat(), paint)
    return out.asImageBitmap()
}

private val YT_TEST_PAGE = (
    "<html><body style=\"margin:0;background:#000\">" +
    "<div id=\"player\"><video id=\"v\" autoplay muted playsinline " +
    "style=\"width:100%;height:300px\"></video></div>\n" +
    "<canvas id=\"c\" width=\"320\" height=\"180\" style=\"display:none\"></canvas>" +
    "<script>var c=document.getElementById('c'),x=c.getContext('2d'),n=0;\n" +
    "setInterval(function(){x.fillStyle='hsl('+(n++%360)+',80%,45%)';" +
    "x.fillRect(0,0,320,180);x.fillStyle='#fff';x.font='40px sans-serif';" +
    "x.fillText('Test '+n,20,100)},33);\n" +
    "var v=document.getElementById('v');v.srcObject=c.captureStream(30);v.play();</script>" +
    "</body></html>"
    )
