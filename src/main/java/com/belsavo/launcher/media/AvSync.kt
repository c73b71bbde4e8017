package com.belsavo.launcher.media

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.util.Log

import androidx.compose.runtime.mutableStateOf

import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.Prefs
import com.belsavo.launcher.data.VideoRequest

/**
 * Audio/video sync offset. The effective value is the automatic estimate (when
 * enabled in Prefs) plus the manual value; [DelayedAudioSink] subtracts it from
 * the reported audio playback position.
 */
object AvSync {
    /** Effective audio offset in ms, recomputed by [refresh]. Compose-observable. */
    val effectiveMs = mutableStateOf(0)
    /** Human-readable reason for the automatic estimate ("" when auto is off). */
    val autoReason = mutableStateOf("")

    /** μs value to subtract from the player position. */
    fun offsetUs(): Long = effectiveMs.value * 1000L

    /** Recompute effective = auto(profile) + manual. Reads Prefs.avAuto and
     *  Prefs.avManualMs. */
    fun refresh(ctx: Context) {
        // With auto off, the offset is the manual value alone and the reason is empty.
        val auto: Pair<Int, String> = if (Prefs.avAuto.value) estimate(ctx) else (0 to "")
        // For example, Bluetooth (220) plus a manual -40 gives an effective 180 ms.
        effectiveMs.value = auto.first + Prefs.avManualMs.intValue
        autoReason.value = auto.second
        Log.i("CMTEST", "avsync effective=${effectiveMs.value}ms auto=${Prefs.avAuto.value} reason=${autoReason.value}")
    }

    /** Manual step of 20 ms: audio earlier. */
    fun earlier(ctx: Context) { Prefs.setAvManual(Prefs.avManualMs.intValue - 20); refresh(ctx) }

    /** Manual step of 20 ms: audio later. */
    fun later(ctx: Context) { Prefs.setAvManual(Prefs.avManualMs.intValue + 20); refresh(ctx) }

    /** Back to the automatic estimate with no manual offset. */
    fun auto(ctx: Context) { Prefs.setAvAuto(true); Prefs.setAvManual(0); refresh(ctx) }

    fun setAuto(ctx: Context, on: Boolean) { Prefs.setAvAuto(on); refresh(ctx) }

    /** Opens the bundled flash + beep test video (raw/sync_test) in the video overlay. */
    fun playTest(ctx: Context) {
        Nav.video = VideoRequest("android.resource://" + ctx.packageName + "/raw/sync_test", "Ses / görüntü senkron testi")
    }

    /** Conservative automatic profile from the active output devices and UI mode.
     *  Precedence: Bluetooth > Bluetooth LE > car mode > USB > phone speaker. */
    fun estimate(ctx: Context): Pair<Int, String> {
        val am = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // If the device query fails, the set is empty, so only the A2DP flag and car mode can
        // raise the estimate.
        val outs = runCatching { am.getDevices(AudioManager.GET_DEVICES_OUTPUTS).map { it.type }.toSet() }.getOrNull() ?: emptySet()
        val carMode = (ctx.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)?.currentModeType == Configuration.UI_MODE_TYPE_CAR
        val bt = am.isBluetoothA2dpOn || outs.contains(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP)
        // Before Android S this is always false.
        val ble = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            (outs.contains(AudioDeviceInfo.TYPE_BLE_HEADSET) || outs.contains(AudioDeviceInfo.TYPE_BLE_SPEAKER))
        val usb = outs.contains(AudioDeviceInfo.TYPE_USB_DEVICE) ||
            outs.contains(AudioDeviceInfo.TYPE_USB_HEADSET)
        // The first match wins: Bluetooth in car mode still gives 220.
        return when {
            bt -> 220 to "Bluetooth ses çıkışı"
            ble -> 160 to "Bluetooth LE ses çıkışı"
            carMode -> 120 to "Android Auto / araç modu"
            usb -> 60 to "USB ses çıkışı"
            else -> 0 to "Telefon / teyp hoparlörü"
        }
    }
}
