/*
 * Runs the launcher's single activity and its Compose root. onCreate makes the window fullscreen
 * and keeps the screen awake, starts License, Pro, AvSync, Equalizers and AudioPlayer, and applies
 * the launch intent only on first creation before setting the content. Intent extras never touch
 * the UI directly: handleIntent writes Nav and Prefs, and BelsaVoRoot reads those values to choose
 * what to draw. The root draws in layers: a wallpaper baked at the real pixel size, then a design
 * canvas scaled by LocalSX/LocalSY holding the header, one screen and the bottom bar, then
 * overlays on top, all replaced by LicenseGate while License.allowed is false.
 */
package com.belsavo.launcher

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrixColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.Display
import android.view.MotionEvent
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.belsavo.launcher.data.License
import com.belsavo.launcher.data.LocalRepo
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.Pro
import com.belsavo.launcher.data.Prefs
import com.belsavo.launcher.data.RadioRepo
import com.belsavo.launcher.data.Screen
import com.belsavo.launcher.data.WeatherNow
import com.belsavo.launcher.data.WeatherRepo
import com.belsavo.launcher.media.AudioPlayer
import com.belsavo.launcher.media.AvSync
import com.belsavo.launcher.media.Equalizers
import com.belsavo.launcher.media.MediaLibrary
import com.belsavo.launcher.ui.BelsaVoTheme
import com.belsavo.launcher.ui.BottomBar
import com.belsavo.launcher.ui.CarTheme
import com.belsavo.launcher.ui.DESIGN_H
import com.belsavo.launcher.ui.DESIGN_W
import com.belsavo.launcher.ui.HomeGrid
import com.belsavo.launcher.ui.ImageOverlay
import com.belsavo.launcher.ui.LocalS
import com.belsavo.launcher.ui.LocalSX
import com.belsavo.launcher.ui.LocalSY
import com.belsavo.launcher.ui.LocalTextScale
import com.belsavo.launcher.ui.MissingAppDialog
import com.belsavo.launcher.ui.Palette
import com.belsavo.launcher.ui.Themes
import com.belsavo.launcher.ui.TouchStats
import com.belsavo.launcher.ui.VideoGestures
import com.belsavo.launcher.ui.VideoOverlay
import com.belsavo.launcher.ui.at
import com.belsavo.launcher.ui.fs
import com.belsavo.launcher.ui.textScaleFor
import com.belsavo.launcher.ui.u
import com.belsavo.launcher.ui.screens.AvSyncScreen
import com.belsavo.launcher.ui.screens.BrowserScreen
import com.belsavo.launcher.ui.screens.EqualizerScreen
import com.belsavo.launcher.ui.screens.IptvScreen
import com.belsavo.launcher.ui.screens.LicenseGate
import com.belsavo.launcher.ui.screens.LicenseScreen
import com.belsavo.launcher.ui.screens.LocalMediaScreen
import com.belsavo.launcher.ui.screens.PlayerScreen
import com.belsavo.launcher.ui.screens.RadioListScreen
import com.belsavo.launcher.ui.screens.RecentsScreen
import com.belsavo.launcher.ui.screens.SearchScreen
import com.belsavo.launcher.ui.screens.SettingsScreen
import com.belsavo.launcher.ui.screens.YoutubeScreen
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.min

/** Hosts the Compose UI; screens are switched through [Nav]. */
open class MainActivity : ComponentActivity() {

    /**
     * Registered as a field so the launcher exists before the activity reaches STARTED, as the
     * Activity Result API requires. The callback ignores the result.
     */
    private val permissions = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen stays on only while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Immersive fullscreen without system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The bars stay hidden. BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE lets a swipe reveal them for
        // a short time without ending the immersive mode.
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        // On the default display, lock to landscape if the device supports it;
        // on other displays the orientation is left alone.
        val dashboardScreen = Build.VERSION.SDK_INT < Build.VERSION_CODES.R ||
            display?.displayId == Display.DEFAULT_DISPLAY
        // Activity.display exists only from Android R. The SDK check short-circuits so it is never
        // read on older versions, and those devices are treated as the default display. The lock
        // also needs FEATURE_SCREEN_LANDSCAPE.
        if (dashboardScreen && packageManager.hasSystemFeature(PackageManager.FEATURE_SCREEN_LANDSCAPE)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }

        // These run on every creation, including recreation after a configuration change. The
        // intent handling below does not.
        License.start(this)
        Pro.start(this)
        AvSync.refresh(this)
        Equalizers.probe(this)
        AudioPlayer.connect(this)
        // A recreated activity keeps its state, so the launch intent is not replayed.
        if (savedInstanceState == null) { handleIntent(intent); askPermissions() }

        // Prefs.vizStyle is read while composing, so the theme receives its current value.
        setContent { BelsaVoTheme(vizStyle = Prefs.vizStyle) { BelsaVoRoot() } }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground. On a cold start AvSync.refresh therefore runs
        // twice: once in onCreate and once here.
        License.syncMarker(this)
        AvSync.refresh(this)
    }

    // Every touch goes to the video gesture handler before normal dispatch.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The gesture handler sees every event together with the window width, but its result is
        // not used. The event always continues to normal dispatch, so gestures cannot consume
        // touches.
        VideoGestures.onTouch(this, ev, window.decorView.width)
        return super.dispatchTouchEvent(ev)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.i("CMTEST", "new intent action=${intent.action} home=${intent.hasCategory(Intent.CATEGORY_HOME)}")
        // A HOME or MAIN intent resets navigation to the start screen, then
        // any extras are applied.
        if (intent.hasCategory(Intent.CATEGORY_HOME) || intent.action == Intent.ACTION_MAIN) {
            Nav.video = null
            Nav.image = null
            Nav.home()
        }
        // Extras are applied after the reset. A HOME intent that carries screen=PLAYER therefore
        // ends on PLAYER, not on the start screen.
        handleIntent(intent)
    }

    /**
     * Optional extras for tests and shortcuts:
     *   cm_yt=<url>            → URL for the YouTube view
     *   cm_yt_testpage=true    → local test page instead of a real site
     *   cm_keep_controls=bool  → test switch for keeping controls visible
     *   screen=<name>          → open that screen directly
     *   cm_expire_trial=true   → simulate an expired trial
     *   cm_key=<key>           → activate with this key
     *   cm_viz=<int>           → visualizer style
     *   cm_theme=<id>          → appearance theme
     *   cm_eq                  → turn the equalizer on with a demo curve
     *   cm_av_ms=<ms>          → manual audio/video offset
     *   autoplay=local|radio   → start playing local songs or radio
     */
    private fun handleIntent(i: Intent?) {
        // When cm_yt_testpage is also set, the test page below overwrites this URL.
        i?.getStringExtra("cm_yt")?.let { Nav.youtubeUrl = it }
        if (i?.getBooleanExtra("cm_yt_testpage", false) == true) {
            // Test page: a <video> fed from a hue-cycling canvas via captureStream.
            val html = YT_TEST_PAGE
                .toByteArray()
            // NO_WRAP keeps the base64 on one line, because a data URL cannot contain line breaks.
            Nav.youtubeUrl = "data:text/html;base64," +
                android.util.Base64.encodeToString(html, android.util.Base64.NO_WRAP)
        }
        if (i?.hasExtra("cm_keep_controls") == true)
            // Checking hasExtra first means an intent without this extra leaves the current value
            // alone instead of resetting it to false.
            Nav.testKeepControls = i.getBooleanExtra("cm_keep_controls", false)
        // Screen.valueOf throws on an unknown name, so runCatching turns bad names into a silent
        // no-op. Matching is case-sensitive: "player" is ignored, while "PLAYER" opens the player.
        i?.getStringExtra("screen")?.let { name ->
            runCatching { Screen.valueOf(name) }.getOrNull()?.let {
                // HOME goes through Nav.home() rather than Nav.go(HOME).
                if (it == Screen.HOME) Nav.home() else Nav.go(it)
            }
        }
        // Expiry is applied before cm_key. An intent carrying both first expires the trial and
        // then activates the key.
        if (i?.getBooleanExtra("cm_expire_trial", false) == true) License.expireTrialForTest(this)
        i?.getStringExtra("cm_key")?.let { License.activate(this, it) }
        // The default 0 is used only if cm_viz is present but is not an int.
        if (i?.hasExtra("cm_viz") == true) Prefs.setVizStyle(i.getIntExtra("cm_viz", 0))
        i?.getStringExtra("cm_theme")?.let {
            Prefs.setTheme(Themes.byId(it))
            // This logs Themes.current after the set, not the requested id, so the log shows the
            // theme that actually took effect.
            Log.i("CMTEST", "theme set ${Themes.current.id}")
        }
        if (i?.hasExtra("cm_eq") == true) {
            // Demo curve: boost on the lowest band, smaller boost on the highest.
            Prefs.setEqEnabled(true)
            Prefs.setEqPreset(-1)
            // The band count comes from Equalizers.info once it has been probed, otherwise 5. The
            // index-0 branch is checked first. With n = 5 the list is [600, 0, 0, 0, 400]; with n
            // = 1 it is [600].
            val n = Equalizers.info.value?.bands ?: 5
            Prefs.setEqBands(List(n) { idx -> when (idx) { 0 -> 600; n - 1 -> 400; else -> 0 } })
            Prefs.setBass(500)
            Equalizers.updateAll()
        }
        if (i?.hasExtra("cm_av_ms") == true) {
            // Auto mode is switched off before the manual offset is stored. The refresh applies it
            // now instead of waiting for the next onResume.
            Prefs.setAvAuto(false)
            Prefs.setAvManual(i.getIntExtra("cm_av_ms", 0))
            AvSync.refresh(this)
        }
        // A missing extra yields null and matches neither branch. Both branches launch in
        // lifecycleScope, so handleIntent returns before loading finishes, and the work is
        // cancelled if the activity is destroyed first.
        when (i?.getStringExtra("autoplay")) {
            "radio" -> lifecycleScope.launch {
                val list = RadioRepo.top()
                Log.i("CMTEST", "autoplay radio stations=${list.size}")
                if (list.isNotEmpty()) {
                    // The whole station list is queued, starting at index 0. The player screen
                    // opens only when something was queued.
                    AudioPlayer.play(list.map { MediaLibrary.station(it) }, 0)
                    Nav.go(Screen.PLAYER)
                }
            }
            "local" -> lifecycleScope.launch {
                // Inside the coroutine `this` is the CoroutineScope, so the activity has to be
                // named explicitly.
                val songs = LocalRepo.audio(this@MainActivity)
                Log.i("CMTEST", "autoplay local songs=${songs.size}")
                if (songs.isNotEmpty()) {
                    AudioPlayer.play(songs.map { MediaLibrary.local(it) }, 0)
                    Nav.go(Screen.PLAYER)
                }
            }
        }
    }

    private fun askPermissions() {
        // Copied into a mutable list so the permissions below can be appended to it.
        val list = LocalRepo.mediaPermissions().toMutableList()
        list += Manifest.permission.ACCESS_COARSE_LOCATION
        // BLUETOOTH_CONNECT is a runtime permission only from API 31 (S), and POST_NOTIFICATIONS
        // only from API 33.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            list += Manifest.permission.BLUETOOTH_CONNECT
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            list += Manifest.permission.POST_NOTIFICATIONS
        // Only permissions not yet granted are requested. When every permission is granted, no
        // dialog is shown.
        val missing = list.filter { checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isNotEmpty()) permissions.launch(missing.toTypedArray())
    }
}

@Composable
fun BelsaVoRoot() {
    // This is enabled while the root is composed, so system Back goes to Nav.back() instead of
    // finishing the activity.
    BackHandler { Nav.back() }
    // Keyed on Nav.screen. Each screen change restarts the effect and cancels any measurement
    // still waiting for its frames.
    LaunchedEffect(Nav.screen) {
        // Wait two frames so the new screen has been drawn, then log the time
        // since the originating touch (-1 when there was no recent touch).
        withFrameNanos { }
        withFrameNanos { }
        val last = TouchStats.lastDown
        // Example: lastDown 10 000 and now 10 180 logs 180. A touch 6 000 ms ago, or lastDown 0
        // (no touch yet), logs -1.
        val ms = SystemClock.uptimeMillis() - last
        Log.i("CMTEST", "shown screen=${Nav.screen} touch_ms=${if (last <= 0 || ms >= 5000) -1L else ms}")
    }
    // The deep colour is what shows while the wallpaper is null, which happens at zero size or
    // when decoding fails.
    Box(Modifier.fillMaxSize().background(Palette.t.deep)) {
        BoxWithConstraints(Modifier.fillMaxSize()) {
            // Wallpaper baked at the real pixel size, again on a resize or a theme change.
            val ctx = LocalContext.current
            val theme = Palette.t
            val w = constraints.maxWidth
            val h = constraints.maxHeight
            // Baking runs on the main thread during composition. The remember keys limit it to the
            // first composition and to changes of width, height or theme.
            val bg = remember(w, h, theme) { bakeBackground(ctx, w, h, theme) }
            // FillBounds does no further scaling, because the bitmap already matches the box's
            // pixel size.
            if (bg != null) Image(bg, null, Modifier.fillMaxSize(), contentScale = ContentScale.FillBounds)
        }
        BoxWithConstraints(
            Modifier.fillMaxSize()
                .graphicsLayer()
        ) {
            // The design canvas scaled to the screen; at() places its children absolutely.
            val sx = maxWidth.value / DESIGN_W
            // sx and sy are dp per design unit. LocalS takes the smaller of the two so uniformly
            // scaled items fit both axes: with sx 0.8 and sy 0.6, LocalS is 0.6.
            val sy = maxHeight.value / DESIGN_H
            CompositionLocalProvider(
                LocalSX provides sx, LocalSY provides sy, LocalS provides min(sx, sy),
                LocalTextScale provides textScaleFor(Prefs.screenInches.intValue),
            ) {
                // While not allowed, only the gate is composed: no header, screen or bottom bar.
                if (!License.allowed.value) LicenseGate()
                else {
                    Header()
                    when (Nav.screen) {
                        Screen.HOME -> HomeGrid()
                        Screen.PLAYER -> PlayerScreen()
                        Screen.YOUTUBE -> YoutubeScreen(kids = false)
                        Screen.YOUTUBE_KIDS -> YoutubeScreen(kids = true)
                        Screen.IPTV -> IptvScreen()
                        Screen.RADIO -> RadioListScreen()
                        Screen.MEDIA -> LocalMediaScreen()
                        Screen.EQUALIZER -> EqualizerScreen()
                        Screen.AVSYNC -> AvSyncScreen()
                        Screen.SEARCH -> SearchScreen()
                        Screen.RECENTS -> RecentsScreen()
                        Screen.SETTINGS -> SettingsScreen()
                        Screen.LICENSE -> LicenseScreen()
                        Screen.BROWSER -> BrowserScreen()
                    }
                    BottomBar()
                }
            }
        }
        // The gate replaces everything, overlays included.
        if (License.allowed.value) {
            // A web page's own fullscreen view, full-bleed over the UI.
            Nav.webFullscreen?.let { v ->
                key(v) { AndroidView({ v }, Modifier.fillMaxSize().background(Color.Black)) }
            }
            // Each Nav value is copied to a local val so the null check can smart-cast it. Later
            // siblings draw on top, so the missing-app dialog sits above the image, the image
            // above the video, and the video above web fullscreen.
            val video = Nav.video
            if (video != null) VideoOverlay(video)
            val image = Nav.image
            if (image != null) ImageOverlay(image)
            val missing = Nav.missing
            if (missing != null) MissingAppDialog(missing)
        }
    }
}

// Header band (design y 0..140): logo, clock and the current weather.
@Composable
private fun Header() {
    // The context is captured here for WeatherRepo.fetch inside the producer.
    val ctx = LocalContext.current
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // The clock ticks each second from the moment Header enters composition. The shown text
    // changes only once a minute, because neither format has seconds.
    LaunchedEffect(Unit) { while (true) { now = System.currentTimeMillis(); delay(1_000) } }
    // Keyed on the city, so a city change restarts the loop and fetches at once. A null fetch
    // result keeps the previous value, and the loop repeats every 1 800 000 ms (30 minutes).
    val weather by produceState<WeatherNow?>(null, Prefs.city.value) {
        while (true) { value = WeatherRepo.fetch(ctx) ?: value; delay(30 * 60_000L) }
    }
    // at(x, y, w, h) is in design units: the logo spans x 30–330 and y 22–118.
    Image(painterResource(R.drawable.hdr_logo), "BelsaVo", Modifier.at(30, 22, 300, 96))
    Box(Modifier.at(636, 15, 400, 110), contentAlignment = Alignment.Center) {
        // The formatter is rebuilt on each recomposition with the default locale. "h:mm a" shows,
        // for example, "2:05 PM", and "HH:mm" shows "14:05".
        Text(SimpleDateFormat(if (Prefs.use24h.value) "HH:mm" else "h:mm a").format(Date(now)),
            color = Color.White, fontSize = fs(64), fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
    }
    // No weather row is drawn until the first fetch succeeds, because the initial state is null.
    weather?.let { w ->
        Row(Modifier.at(1142, 30, 500, 80), horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically) {
            Image(painterResource(R.drawable.hdr_weather), null, Modifier.size(u(56)))
            Spacer(Modifier.width(u(12)))
            Text("${w.temp}°  ${w.city}", color = Color.White, fontSize = fs(34), fontWeight = FontWeight.SemiBold, maxLines = 1)
        }
    }
}

// ── wallpaper baking ────────────────────────────────────────────────────────

private fun bakeBackground(
    ctx: android.content.Context, w: Int, h: Int, theme: CarTheme
): ImageBitmap? {
    // Before the first layout the constraints can be zero. Returning null leaves only the
    // background colour.
    if (w <= 0 || h <= 0) return null
    // decodeResource returns null if the resource cannot be decoded. In that case no wallpaper is
    // drawn.
    val full = BitmapFactory.decodeResource(ctx.resources, R.drawable.bg_main)
        ?: return null
    val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(out)
    // Base: a flat, fully opaque deep colour.
    val deep = theme.deep.toArgb()
    // OR-ing in 0xFF000000 forces full opacity even when theme.deep has alpha, e.g. 0x80123456
    // becomes 0xFF123456.
    canvas.drawColor((0xFF shl 24) or deep)
    // centre-crop: scale the photo to cover the whole target
    val scale = maxOf(w.toFloat() / full.width, h.toFloat() / full.height)
    val sw = full.width * scale
    val sh = full.height * scale
    val dst = RectF((w - sw) / 2f, (h - sh) / 2f, (sw + w) / 2f, (sh + h) / 2f)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    // With no tint the photo is drawn unfiltered.
    theme.tint?.let { c ->
        // greyscale the photo by luminance, then tint it with a slight boost
        val r = c.red
        val g = c.green
        val b = c.blue
        val lum = floatArrayOf(0.299f, 0.587f, 0.114f)
        val m = floatArrayOf(
            lum[0] * r * 1.35f, lum[1] * r * 1.35f, r * lum[2] * 1.35f, 0f, 0f,
            lum[0] * g * 1.35f, lum[1] * g * 1.35f, g * lum[2] * 1.35f, 0f, 0f,
            lum[0] * b * 1.35f, lum[1] * b * 1.35f, lum[2] * b * 1.35f, 0f, 0f,
            0f, 0f, 0f, 1f, 0f
        )
        paint.colorFilter = ColorMatrixColorFilter(m)
    }
    canvas.drawBitmap(full, null, dst, paint)
    // The decoded photo is needed only for this one draw; only out is returned.
    full.recycle()
    // The filter is cleared so the scrim below is not tinted as well.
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
    // The same paint now carries only the gradient shader, which covers the whole bitmap.
    canvas.drawRect(0f, 0f, w.toFloat(), h.toFloat(), paint)
    return out.asImageBitmap()
}

/**
 * The 320×180 canvas is repainted every 33 ms, with the hue advancing one degree per tick. At n %
 * 360 a full cycle takes about 11.9 s. captureStream(30) feeds the muted, autoplaying video.
 */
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
