/*
 * Hosts the radio screen: onCreate loads stored radio data, connects the player and probes
 * equalizers, then shows RadioScreen in the theme. An intent with autoplay=radio, whether at
 * launch or delivered later, fetches the top stations and plays them from the first.
 */
package com.belsavo.launcher.radio

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import com.belsavo.launcher.data.RadioRepo
import com.belsavo.launcher.data.RadioStore
import com.belsavo.launcher.media.AudioPlayer
import com.belsavo.launcher.media.Equalizers
import com.belsavo.launcher.media.MediaLibrary
import com.belsavo.launcher.ui.BelsaVoTheme
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class RadioActivity : ComponentActivity() {

    /**
     * The result is ignored; nothing here depends on whether notifications were granted.
     */
    private val notif = registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        RadioStore.load()
        AudioPlayer.connect(this)
        Equalizers.probe(this)
        // The permission exists only from API 33; a null saved state asks only on a fresh start,
        // not on recreation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && savedInstanceState == null) {
            notif.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
        handleAutoplay(intent)
        setContent {
            BelsaVoTheme { RadioScreen() }
        }
    }

    /**
     * Lets an already running instance react to a new autoplay intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleAutoplay(intent)
    }

    /** `autoplay=radio` z launchera = odtwarzanie listy czołowych stacji od pierwszej. */
    private fun handleAutoplay(i: Intent?) {
        if (i?.getStringExtra("autoplay") != "radio") return
        // Runs on the main dispatcher; an empty top list plays nothing.
        MainScope().launch {
            val top = RadioRepo.top()
            if (top.isNotEmpty())
                AudioPlayer.play(top.map { MediaLibrary.station(it) }, 0)
        }
    }
}
