package com.belsavo.launcher

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Display
import android.view.MotionEvent
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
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
import com.belsavo.launcher.media.AudioPlayer
import com.belsavo.launcher.media.AvSync
import com.belsavo.launcher.media.Equalizers
import com.belsavo.launcher.media.MediaLibrary
import com.belsavo.launcher.ui.Themes
import com.belsavo.launcher.ui.VideoGestures
import kotlinx.coroutines.launch

/** Hosts the Compose UI; screens are switched through [Nav]. */
open class MainActivity : ComponentActivity() {

    private val permissions = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Immersive fullscreen without system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        // On the default display, lock to landscape if the device supports it;
        // on other displays the orientation is left alone.
        val dashboardScreen = Build.VERSION.SDK_INT < Build.VERSION_CODES.R ||
            display?.displayId == Display.DEFAULT_DISPLAY
        if (dashboardScreen && packageManager.hasSystemFeature(PackageManager.FEATURE_SCREEN_LANDSCAPE)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }

        License.start(this)
        Pro.start(this)
        AvSync.refresh(this)
        Equalizers.probe(this)
        AudioPlayer.connect(this)
        handleIntent(intent)
        if (savedInstanceState == null) askPermissions()

        setContent { BelsaVoTheme(vizStyle = Prefs.vizStyle) { BelsaVoRoot() } }
    }

    override fun onResume() {
        super.onResume()
        License.syncMarker(this)
        AvSync.refresh(this)
    }

    // Every touch goes to the video gesture handler before normal dispatch.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        VideoGestures.onTouch(this, ev, window.decorView.width)
        return super.dispatchTouchEvent(ev)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        android.util.Log.i("CMTEST", "new intent action=${intent.action} home=${intent.hasCategory(Intent.CATEGORY_HOME)}")
        // A HOME or MAIN intent resets navigation to the start screen, then
        // any extras are applied.
        if (intent.hasCategory(Intent.CATEGORY_HOME) || intent.action == Intent.ACTION_MAIN) {
            Nav.video = null
            Nav.image = null
            Nav.home()
        }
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
        i?.getStringExtra("cm_yt")?.let { Nav.youtubeUrl = it }
        if (i?.getBooleanExtra("cm_yt_testpage", false) == true) {
            // Test page: a <video> fed from a hue-cycling canvas via captureStream.
            val html = """<html><body style="margin:0;background:#000"><div id="player"><video id="v" autoplay muted playsinline style="width:100%;height:300px"></video></div>
<canvas id="c" width="320" height="180" style="display:none"></canvas><script>var c=document.getElementById('c'),x=c.getContext('2d'),n=0;
setInterval(function(){x.fillStyle='hsl('+(n++%360)+',80%,45%)';x.fillRect(0,0,320,180);x.fillStyle='#fff';x.font='40px sans-serif';x.fillText('Test '+n,20,100)},33);
var v=document.getElementById('v');v.srcObject=c.captureStream(30);v.play();</script></body></html>"""
                .toByteArray()
            Nav.youtubeUrl = "data:text/html;base64," +
                android.util.Base64.encodeToString(html, android.util.Base64.NO_WRAP)
        }
        if (i?.hasExtra("cm_keep_controls") == true)
            Nav.testKeepControls = i.getBooleanExtra("cm_keep_controls", false)
        i?.getStringExtra("screen")?.let { name ->
            runCatching { Screen.valueOf(name) }.getOrNull()?.let {
                if (it == Screen.HOME) Nav.home() else Nav.go(it)
            }
        }
        if (i?.getBooleanExtra("cm_expire_trial", false) == true) License.expireTrialForTest(this)
        i?.getStringExtra("cm_key")?.let { License.activate(this, it) }
        if (i?.hasExtra("cm_viz") == true) Prefs.vizStyle = i.getIntExtra("cm_viz", 0)
        i?.getStringExtra("cm_theme")?.let {
            Prefs.theme = Themes.byId(it)
            android.util.Log.i("CMTEST", "theme set ${Themes.current.id}")
        }
        if (i?.hasExtra("cm_eq") == true) {
            // Demo curve: boost on the lowest band, smaller boost on the highest.
            Prefs.eqEnabled = true
            Prefs.eqPreset = -1
            val n = Equalizers.info.value?.bands ?: 5
            Prefs.eqBands = List(n) { idx -> when (idx) { 0 -> 600; n - 1 -> 400; else -> 0 } }
            Prefs.bass = 500
            Equalizers.updateAll()
        }
        if (i?.hasExtra("cm_av_ms") == true) {
            Prefs.avAuto = false
            Prefs.avManual = i.getIntExtra("cm_av_ms", 0)
            AvSync.refresh(this)
        }
        when (i?.getStringExtra("autoplay")) {
            "radio" -> lifecycleScope.launch {
                val list = RadioRepo.top()
                android.util.Log.i("CMTEST", "autoplay radio stations=${list.size}")
                if (list.isNotEmpty()) {
                    AudioPlayer.play(list.map { MediaLibrary.station(it) }, 0)
                    Nav.go(Screen.PLAYER)
                }
            }
            "local" -> lifecycleScope.launch {
                val songs = LocalRepo.audio(this@MainActivity)
                android.util.Log.i("CMTEST", "autoplay local songs=${songs.size}")
                if (songs.isNotEmpty()) {
                    AudioPlayer.play(songs.map { MediaLibrary.local(it) }, 0)
                    Nav.go(Screen.PLAYER)
                }
            }
        }
    }

    private fun askPermissions() {
        val list = LocalRepo.mediaPermissions().toMutableList()
        list += Manifest.permission.ACCESS_COARSE_LOCATION
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            list += Manifest.permission.BLUETOOTH_CONNECT
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
            list += Manifest.permission.POST_NOTIFICATIONS
        val missing = list.filter { checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isNotEmpty()) permissions.launch(missing.toTypedArray())
    }
}
