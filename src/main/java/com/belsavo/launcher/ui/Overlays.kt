/*
 * Draws the launcher's full-screen overlays in Jetpack Compose: a Media3 video and IPTV player, a
 * swipeable image viewer and a dialog for a tile whose app is missing. In the video player, the
 * request's channel list and a remembered index pick the stream url. An effect keyed on that url
 * loads it into a player built once per request, and a Player.Listener writes buffering, playing,
 * error and video height back into Compose state. Counters such as touch and banner change only to
 * act as effect keys, which restarts the control auto-hide and banner timers. Screen gestures
 * reach the overlay through VideoGestures, registered on the hosting activity while the overlay is
 * composed, and both gestures and buttons change channels through the same zap step.
 */
package com.belsavo.launcher.ui

import android.app.Activity
import android.media.AudioManager
import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AspectRatio
import androidx.compose.material.icons.filled.AutoFixHigh
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material.icons.filled.OpenInBrowser
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material.icons.filled.Shop
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import coil.compose.AsyncImage
import com.belsavo.launcher.data.AppRepo
import com.belsavo.launcher.data.Channel
import com.belsavo.launcher.data.ImageRequest
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.Prefs
import com.belsavo.launcher.data.Tile
import com.belsavo.launcher.data.TileAction
import com.belsavo.launcher.data.VideoRequest
import com.belsavo.launcher.data.formatDuration
import com.belsavo.launcher.media.AudioPlayer
import com.belsavo.launcher.media.AvSync
import com.belsavo.launcher.media.MediaEngine
import kotlinx.coroutines.delay
import kotlin.math.abs

/** Full-screen video / IPTV player with channel zapping, controls and a channel list. */
@Composable
fun VideoOverlay(req: VideoRequest) {
    val ctx = LocalContext.current
    // With an empty list the url and title come from the request itself. With fewer than two
    // channels the transport row shows 10-second seek buttons instead of channel skips, and swipe
    // zapping and the list button are off.
    val channels = req.channels

    // Current index within the channel list (for zapping).
    var index by remember(req) { mutableIntStateOf(req.index) }
    // Null when the list is empty or index lies outside it, so url and title fall back to the
    // request's own values; current also gates the channel-only parts: banner, logo, favourite
    // star and group line.
    val current = channels.getOrNull(index)
    val url = current?.url ?: req.url
    val title = current?.name ?: req.title

    // Holds the Media3 error code name once the automatic retry has failed; while it is non-null
    // the spinner is hidden, the error panel shows and the controls do not auto-hide.
    var error by remember(req) { mutableStateOf<String?>(null) }
    // Starts true so the spinner shows before the first playback-state callback arrives.
    var buffering by remember(req) { mutableStateOf(true) }

    // Mirrors onIsPlayingChanged and only chooses the play or pause icon; the play button itself
    // asks the player.
    var playing by remember(req) { mutableStateOf(true) }
    var controlsVisible by remember(req) { mutableStateOf(true) }

    // Its value carries no meaning: each increment changes a key of the auto-hide effect, so any
    // interaction restarts the 4 s timer. Unlike the req-keyed state it survives a change of
    // request.
    var touch by remember { mutableIntStateOf(0) }
    var listOpen by remember { mutableStateOf(false) }
    // Not keyed to req, so the chosen fit, zoom or fill mode carries over to a new request while
    // the overlay stays composed; the AndroidView update block applies it to the PlayerView.
    var resizeMode by remember { mutableIntStateOf(AspectRatioFrameLayout.RESIZE_MODE_FIT) }
    // Reset on each channel switch, so every channel gets its own single automatic retry.
    var retried by remember(req) { mutableStateOf(false) }
    // Written every 500 ms by the poll loop and read only by the VOD scrubber.
    var positionMs by remember { mutableLongStateOf(0L) }
    var durationMs by remember { mutableLongStateOf(0L) }
    // Decoded video height in pixels, 0 while unknown; 0 hides the quality badge.
    var height by remember { mutableIntStateOf(0) }
    // Counts url loads since the overlay was composed, so 1 means the first stream and anything
    // larger means a zap happened.
    var banner by remember { mutableIntStateOf(0) }
    // Limits the side list to channels starred under the tv: key.
    var favOnly by remember { mutableStateOf(false) }
    // Reset to zero on every channel switch.
    var reconnects by remember(req) { mutableIntStateOf(0) }

    // A new player is built for each request; the DisposableEffect keyed on it attaches the
    // listener and releases the old player when the request changes or the overlay leaves.
    val player = remember(req) { MediaEngine.buildPlayer(ctx, false) }

    // Step through the channel list, wrapping at both ends.
    fun zap(delta: Int) {
        // With no channels there is nothing to wrap around, and mod by zero would throw.
        if (channels.isEmpty()) return
        // Kotlin's mod keeps the result non-negative for a positive divisor: with 5 channels,
        // index 4 plus 1 gives 0 and index 0 minus 1 gives 4. url then follows the new channel,
        // which drives the load effect.
        index = (index + delta).mod(channels.size)
        // Counts as an interaction so the auto-hide timer restarts.
        touch += 1
    }

    // Rebuilds the MediaItem on every channel switch.
    LaunchedEffect(url) {
        // Keyed on url rather than index, so moving to a channel whose url equals the current one
        // reloads nothing. Clearing error first removes the old error panel before the new stream
        // starts.
        error = null
        // remember(req) also resets these, but a zap keeps the same req, so only this reset gives
        // each channel its own automatic retry.
        retried = false; reconnects = 0
        buffering = true
        // clear the size so the quality badge isn't stale for the new stream
        height = 0
        // The first load takes banner from 0 to 1, which the banner effect ignores; every later
        // load shows the banner.
        banner += 1
        Log.i("CMTEST", "iptv channel index=$index name=$title")
        // setMediaItem replaces whatever the player held; prepare must follow before anything
        // plays, and playWhenReady starts playback once enough is buffered.
        player.setMediaItem(MediaItem.fromUri(url))
        player.prepare(); player.playWhenReady = true
        // Only channel-list playback is recorded as recent; a request without channels records
        // nothing here.
        if (current != null) Prefs.addRecent("tile:iptv")
    }

    // Keyed on the player, so it runs once per request: the listener goes onto the new player and
    // the old one is released in onDispose.
    DisposableEffect(player) {
        // Free the shared audio player before video gets sound.
        AudioPlayer.pause()
        val listener = object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) { playing = isPlaying }
            override fun onPlaybackStateChanged(state: Int) {
                // IDLE also counts as buffering, which covers the time before prepare and after an
                // error; the spinner still stays hidden while error is set.
                buffering = state == Player.STATE_BUFFERING || state == Player.STATE_IDLE
            }
            override fun onPlayerError(e: PlaybackException) {
                // The listener is added once per player, so retried and reconnects live as long as
                // the player and each call reads their current values.
                if (!retried) {
                    // Retry once before showing the error UI.
                    retried = true
                    // Counts the automatic reconnect made for the current url; the load effect
                    // sets it back to 0.
                    reconnects += 1
                    // Re-preparing reuses the media item already set, so the same url is tried
                    // again; a second failure reaches the else branch.
                    player.prepare(); player.playWhenReady = true
                } else {
                    // errorCodeName is Media3's symbolic name for the error code, shown in the
                    // panel together with the title.
                    error = e.errorCodeName
                    // Forced visible so the close button can be reached; with error set the
                    // auto-hide effect leaves the controls shown.
                    controlsVisible = true
                }
            }
            override fun onVideoSizeChanged(size: VideoSize) {
                height = size.height
            }
        }
        player.addListener(listener)
        // The listener is removed first, detaching this composition's state from the player before
        // it is released.
        onDispose { player.removeListener(listener); player.release() }
    }

    // set on pause to whether the video was playing, read on resume
    var wasPlaying by remember(req) { mutableStateOf(true) }
    // Pause in the background; on return resume only if it was playing, live streams at the live edge.
    OnPauseResume(
        { wasPlaying = player.playWhenReady; player.pause() },
        {
            // wasPlaying is false when playback was already paused before going to the background,
            // so returning keeps it paused.
            if (wasPlaying) {
                // Only live content jumps to the live edge on return; a VOD stream resumes where
                // it stopped. The request must be live or carry channels, and the player must
                // report the current item as live.
                if ((req.live || channels.isNotEmpty()) && player.isCurrentMediaItemLive) {
                    player.seekToDefaultPosition()
                }
                // An idle or ended player, for example after an error, is prepared again before
                // play is called.
                if (player.playbackState == Player.STATE_IDLE ||
                    player.playbackState == Player.STATE_ENDED) player.prepare()
                player.play()
                Log.i("CMTEST", "video resumed after pause")
            }
        })

    // Auto-hide the controls after 4 s; any touch restarts the timer.
    LaunchedEffect(controlsVisible, touch, error) {
        // The controls never auto-hide while an error is shown, while the list is open, or when
        // the test flag is set. Because touch and error are keys, each bump or error cancels the
        // pending delay and starts a new 4 s wait.
        if (controlsVisible && error == null && !listOpen && !Nav.testKeepControls) {
            // Runs in the effect's coroutine, so a new key value during the wait cancels it before
            // the controls are hidden.
            delay(4_000); controlsVisible = false
        }
    }

    // Position/duration poll for the VOD scrubber.
    LaunchedEffect(Unit) {
        // The loop never ends on its own; LaunchedEffect cancels it at the delay call when the
        // overlay leaves composition.
        while (true) {
            positionMs = player.currentPosition
            // Media3 reports an unknown duration as C.TIME_UNSET, a negative value; clamping it to
            // 0 keeps the scrubber hidden until the duration is known.
            durationMs = player.duration.coerceAtLeast(0)
            delay(500)
        }
    }

    // Back closes the channel list first, then the overlay.
    BackHandler {
        // The list closes here without bumping touch, so the auto-hide timer restarts only on the
        // next interaction or key change.
        if (listOpen) {
            listOpen = false
        } else {
            // Clearing Nav.video is how the overlay is dismissed from inside; the close button
            // does the same.
            Nav.video = null
        }
    }

    // Channel banner after a zap (not on the first load).
    var showBanner by remember { mutableStateOf(false) }
    // Keyed on banner, so a zap during the 2.5 s wait cancels the old delay and starts the display
    // again.
    LaunchedEffect(banner) {
        // banner > 1 skips the first load; current != null skips requests without a channel, which
        // have no number to show.
        if (banner > 1 && current != null) {
            showBanner = true
            delay(2_500)
            showBanner = false
        }
    }

    // Any channel list counts as live even when req.live is false: the VOD scrubber is hidden and
    // the live badge is shown.
    val live = req.live || channels.isNotEmpty()

    // Screen gestures from the Activity: tap toggles the controls, horizontal swipe zaps,
    // vertical swipe changes the volume.
    val activity = remember(ctx) { ctx.findActivityOrNull() }
    DisposableEffect(req, activity) {
        // A left swipe (dx < 0) moves to the next channel. An upward swipe (dy < 0) raises the
        // volume. Equal |dx| and |dy| fall through to the volume branch.
        // Travel under 24 dp either way is a tap.
        val gesture: (Float, Float, Int) -> Unit = { dx, dy, _ ->
            val slop = 24 * ctx.resources.displayMetrics.density
            when {
                // Travel below the slop on both axes counts as a tap. With density 2.0 the slop is
                // 48 px, so a 30 px drift still toggles the controls, or closes the list if it is
                // open.
                abs(dx) < slop && abs(dy) < slop -> {
                    if (listOpen) listOpen = false else controlsVisible = !controlsVisible
                    touch += 1
                }
                // Horizontal wins only when strictly larger: dx = -120, dy = 40 zaps to the next
                // channel, and dx = 120 goes back one. Nothing happens with fewer than two
                // channels.
                abs(dx) > abs(dy) -> {
                    if (channels.size > 1) zap(if (dx < 0) 1 else -1)
                }
                else -> {
                    // FLAG_SHOW_UI lets the system volume panel appear; a swipe with dy = -90
                    // raises STREAM_MUSIC by one step.
                    val audio = ctx.getSystemService(AudioManager::class.java)
                    audio?.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        if (dy < 0) AudioManager.ADJUST_RAISE else AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI
                    )
                }
            }
        }
        // The lambda captures the delegated state, so each gesture reads the current listOpen and
        // controlsVisible values; channels is fixed per request because req is a key.
        VideoGestures.set(activity, gesture)
        Log.i("CMTEST", "iptv gestures on channels=${channels.size}")
        // The same lambda instance given to set is passed to clear when the request or activity
        // changes or the overlay leaves.
        onDispose { VideoGestures.clear(activity, gesture) }
    }

    // Black letterbox background. Its pointerInput keeps touches on the video from the screen
    // beneath; the gestures come from the activity.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black)
            .pointerInput(Unit) {}
    ) {
        // factory runs once. update reapplies resizeMode and the current request's player.
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { c -> PlayerView(c).apply {
                // The view fills the AndroidView bounds, so letterboxing comes from the player's
                // own resize mode on the black background.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
                // The factory attaches the player once; update attaches it again, which matters
                // after a request change builds a new player.
                this.player = player
                // The built-in Media3 controller is off; all controls are drawn by the Compose
                // layer above.
                useController = false
                // keepScreenOn keeps the display on while the view is attached.
                keepScreenOn = true
                // A black shutter matches the Box background between streams.
                setShutterBackgroundColor(android.graphics.Color.BLACK)
            } },
            update = { it.resizeMode = resizeMode; it.player = player },
        )

        // Channel-number + name banner (top left) on zap.
        AnimatedVisibility(
            visible = showBanner && !controlsVisible && current != null,
            modifier = Modifier.align(Alignment.TopStart).padding(24.dp),
            enter = fadeIn(), exit = fadeOut(),
        ) {
            Row(
                Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color(0xCC000000))
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // index+1 is the channel number.
                Text("${index + 1}", color = Palette.neonLight, fontSize = 28.sp,
                    fontWeight = FontWeight.Black)
                Spacer(Modifier.width(12.dp))
                // isNotBlank skips channels with an empty or whitespace-only logo, so no empty
                // image box is drawn.
                if (current != null && current.logo.isNotBlank()) {
                    AsyncImage(current.logo, null,
                        modifier = Modifier.size(40.dp)
                            .clip(RoundedCornerShape(8.dp)).background(Color.White.copy(alpha = 0.1f)),
                        contentScale = ContentScale.Fit)
                    Spacer(Modifier.width(10.dp))
                }
                Text(title, color = Color.White, fontSize = 22.sp,
                    fontWeight = FontWeight.Bold, maxLines = 1)
            }
        }

        // Loading spinner while buffering.
        if (buffering && error == null) {
            CircularProgressIndicator(
                Modifier.align(Alignment.Center).size(64.dp),
                color = Color.White,
                strokeWidth = 5.dp,
            )
        }

        // Error state.
        if (error != null) {
            Column(
                Modifier
                    .align(Alignment.Center)
                    .clip(RoundedCornerShape(20.dp))
                    .background(Color(0xE60A1430))
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Shows the error code name followed by the channel or request title.
                Text("$error: $title", color = Color.White, fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.height(14.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Resetting retried re-arms the single automatic retry for this manual
                    // attempt; clearing error lets the spinner show while it reconnects.
                    OverlayButton("Tekrar dene", Icons.Filled.Refresh) {
                        retried = false; error = null
                        player.prepare(); player.play()
                    }
                    // Offered only with more than one channel; zap changes url, and the load
                    // effect then clears error.
                    if (channels.size > 1) OverlayButton("Sonraki kanal", Icons.Filled.SkipNext) {
                        zap(1)
                    }
                }
            }
        }

        // Controls overlay: title bar on top, seek bar and transport row at the bottom.
        AnimatedVisibility(visible = controlsVisible, modifier = Modifier.fillMaxSize(),
            enter = fadeIn(), exit = fadeOut()) {
            Box(Modifier.fillMaxSize()) {
                // Top bar gradient with close + title.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .align(Alignment.TopStart)
                        .background(Brush.verticalGradient(listOf(Color(0xE6000000), Color.Transparent)))
                        .padding(horizontal = 22.dp, vertical = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Same effect as back with the list closed: clears Nav.video.
                    RoundIcon(Icons.Filled.Close, "Kapat") { Nav.video = null }
                    Spacer(Modifier.width(16.dp))
                    if (current != null && current.logo.isNotBlank()) {
                        AsyncImage(current.logo, null,
                            modifier = Modifier.size(52.dp)
                                .clip(RoundedCornerShape(10.dp)).background(Color.White.copy(alpha = 0.1f)),
                            contentScale = ContentScale.Fit)
                        Spacer(Modifier.width(12.dp))
                    }
                    Column(Modifier.weight(1f)) {
                        Text(title, color = Color.White, fontSize = 22.sp,
                            fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        if (current != null) {
                            // Shows the channel group and a 1-based position, e.g. index 4 of 120
                            // channels gives 5/120.
                            Text("${current.group}  \u00b7  ${index + 1}/${channels.size}",
                                color = Color.White.copy(alpha = 0.75f), fontSize = 15.sp)
                        }
                    }
                    // Quality badge from the decoded video height.
                    val quality = when {
                        // From the decoded height: 1080 gives FHD, 720 gives HD, 576 gives SD, and
                        // 0 (unknown) shows no badge.
                        height >= 1000 -> "FHD"
                        height >= 700 -> "HD"
                        height > 0 -> "SD"
                        else -> null
                    }
                    if (quality != null) {
                        Text(
                            quality,
                            Modifier
                                .clip(RoundedCornerShape(8.dp))
                                .border(1.5.dp, Color.White.copy(alpha = 0.8f), RoundedCornerShape(8.dp))
                                .padding(horizontal = 8.dp, vertical = 3.dp),
                            color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold,
                        )
                        Spacer(Modifier.width(10.dp))
                    }
                    if (current != null) {
                        // Favourite channels go through Prefs.isFavSong and toggleFavSong under
                        // tv: plus the stream url, the same key the list filter checks.
                        val fav = Prefs.isFavSong("tv:" + current.url)
                        RoundIcon(if (fav) Icons.Filled.Star else Icons.Filled.StarBorder, "Favori kanal") {
                            Prefs.toggleFavSong("tv:" + current.url)
                            touch += 1
                        }
                        Spacer(Modifier.width(12.dp))
                    }
                    if (live) {
                        Text(
                            "\u25cf CANLI",
                            Modifier
                                .clip(RoundedCornerShape(8.dp))
                                .background(Color(0xFFE53950))
                                .padding(horizontal = 10.dp, vertical = 4.dp),
                            color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold,
                        )
                    }
                }

                // Bottom bar: VOD scrubber plus the transport row.
                Column(
                    Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomStart)
                        .background(
                            Brush.verticalGradient(listOf(Color.Transparent, Color(0xE6000000)))
                        )
                        .padding(horizontal = 22.dp, vertical = 16.dp),
                ) {
                    // Shown only for non-live content with a known duration, so the division below
                    // never divides by zero.
                    if (!live && durationMs > 0L) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(formatDuration(positionMs).ifBlank { "0:00" },
                                color = Color.White, fontSize = 14.sp)
                            // Progress is position over duration, e.g. 150 000 of 600 000 ms is
                            // 0.25; the callback maps a fraction back the same way, 0.25 seeking
                            // to 150 000 ms.
                            SeekBar(
                                Modifier.weight(1f).height(26.dp).padding(horizontal = 12.dp),
                                positionMs.toFloat() / durationMs,
                                true,
                            ) { f ->
                                player.seekTo((f * durationMs).toLong())
                                // Seeking counts as an interaction, so the controls stay up while
                                // scrubbing.
                                touch += 1
                            }
                            Text(formatDuration(durationMs), color = Color.White, fontSize = 14.sp)
                        }
                        Spacer(Modifier.height(8.dp))
                    }
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // With several channels these buttons skip channels; with one or none they
                        // become 10-second seeks.
                        if (channels.size > 1) {
                            RoundIcon(Icons.Filled.SkipPrevious, "\u00d6nceki kanal") { zap(-1) }
                        } else {
                            RoundIcon(Icons.Filled.Replay10, "10 sn geri") {
                                // Clamped at 0, so from 4 s it seeks to 0 rather than -6 s.
                                player.seekTo((player.currentPosition - 10_000).coerceAtLeast(0))
                                touch += 1
                            }
                        }
                        // big draws the larger accent-coloured button.
                        RoundIcon(
                            if (playing) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                            "Oynat",
                            true,
                        ) {
                            // The player is asked directly rather than through the playing state,
                            // so a tap acts on its current state even before the listener has
                            // updated. playWhenReady also holds while buffering, so that pauses too.
                            if (player.playWhenReady) player.pause() else player.play()
                            touch += 1
                        }
                        if (channels.size > 1) {
                            RoundIcon(Icons.Filled.SkipNext, "Sonraki kanal") { zap(1) }
                        } else {
                            RoundIcon(Icons.Filled.Forward10, "10 sn ileri") {
                                // Not clamped; a target past the end is left to the player.
                                player.seekTo(player.currentPosition + 10_000)
                                touch += 1
                            }
                        }
                        Spacer(Modifier.weight(1f))
                        // Audio/video sync offset.
                        RoundIcon(Icons.Filled.Remove, "Ses daha erken") {
                            AvSync.earlier(ctx)
                            touch += 1
                        }
                        // Shows AvSync's effective offset in milliseconds; the minus and plus
                        // buttons on either side change it through AvSync.
                        Text("Ses ${AvSync.effectiveMs.value} ms", Modifier.width(110.dp),
                            color = Color.White, fontSize = 15.sp, textAlign = TextAlign.Center)
                        RoundIcon(Icons.Filled.Add, "Ses daha ge\u00e7") {
                            AvSync.later(ctx)
                            touch += 1
                        }
                        // The pill is highlighted only when automatic sync is on and no manual
                        // offset is set; any manual offset gives the inactive style.
                        val auto = Prefs.avAuto.value && Prefs.avManualMs.intValue == 0
                        Row(
                            Modifier
                                .height(54.dp)
                                .clip(RoundedCornerShape(27.dp))
                                .background(
                                    Brush.verticalGradient(
                                        if (auto) listOf(Palette.t.accent, Palette.t.accentDark)
                                        else listOf(Color(0x66FFFFFF), Color(0x33FFFFFF))
                                    )
                                )
                                .tap {
                                    // A tap calls AvSync.auto whether or not auto is already
                                    // active.
                                    AvSync.auto(ctx)
                                    touch += 1
                                }
                                .padding(horizontal = 16.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(Icons.Filled.AutoFixHigh, "Otomatik ses gecikmesi",
                                Modifier.size(24.dp), tint = Color.White)
                            Spacer(Modifier.width(6.dp))
                            Text(if (auto) "Oto" else "Oto ayarla", color = Color.White,
                                fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                        }
                        RoundIcon(Icons.Filled.AspectRatio, "G\u00f6r\u00fcnt\u00fc boyutu") {
                            // Cycles fit → zoom → fill → fit; any other mode also returns to fit.
                            // The AndroidView update block then applies it.
                            resizeMode = when (resizeMode) {
                                AspectRatioFrameLayout.RESIZE_MODE_FIT -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                                AspectRatioFrameLayout.RESIZE_MODE_ZOOM -> AspectRatioFrameLayout.RESIZE_MODE_FILL
                                else -> AspectRatioFrameLayout.RESIZE_MODE_FIT
                            }
                            touch += 1
                        }
                        if (channels.size > 1) {
                            // Opening the list bumps touch, which restarts the auto-hide effect;
                            // it then sees listOpen and leaves the controls up.
                            RoundIcon(Icons.AutoMirrored.Filled.List, "Kanal listesi") {
                                listOpen = true
                                touch += 1
                            }
                        }
                    }
                }
            }
        }

        // Side channel list, optionally filtered to favourites.
        AnimatedVisibility(
            visible = listOpen, modifier = Modifier.align(Alignment.CenterEnd),
            enter = slideInHorizontally { it } + fadeIn(),
            exit = slideOutHorizontally { it } + fadeOut()) {
            // Starts three rows above the current index so the selection appears a few rows down:
            // index 10 starts at row 7, index 2 at row 0. A new state is made each time the list
            // opens, since AnimatedVisibility drops hidden content.
            val listState = rememberLazyListState((index - 3).coerceAtLeast(0))
            // withIndex keeps each channel's position in the full list, so row numbers and taps
            // keep pointing at the right channel while favourites are filtered.
            val shown = channels.withIndex().filter {
                !favOnly || Prefs.isFavSong("tv:" + it.value.url)
            }
            Column(
                Modifier.fillMaxHeight().width(360.dp)
                    .background(Palette.t.deep.copy(alpha = 0.94f)),
            ) {
                Row(
                    Modifier.fillMaxWidth().padding(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Two tabs: the first shows all channels (fav = false), the second only
                    // favourites (fav = true); the tab matching favOnly is highlighted.
                    for ((label, fav) in listOf("T\u00fcm kanallar" to false, "\u2605 Favoriler" to true)) {
                        Text(
                            label,
                            Modifier
                                .weight(1f)
                                .clip(RoundedCornerShape(12.dp))
                                .background(
                                    if (favOnly == fav) Palette.t.accent
                                    else Color.White.copy(alpha = 0.1f)
                                )
                                .tap {
                                    favOnly = fav
                                    touch += 1
                                }
                                .padding(vertical = 10.dp),
                            color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
                // Logs the filtered count once when the list opens and again each time the filter
                // changes.
                LaunchedEffect(favOnly) {
                    Log.i("CMTEST", "iptv list favOnly=$favOnly count=${shown.size}")
                }
                // Shown when the favourites filter leaves no rows, or when there are no channels
                // at all.
                if (shown.isEmpty()) {
                    Text("Favori kanal yok. Kanal izlerken \u00fcstteki \u2606 ile ekleyin.",
                        Modifier.padding(16.dp),
                        color = Color.White.copy(alpha = 0.7f), fontSize = 15.sp)
                }
                LazyColumn(Modifier.fillMaxSize().padding(bottom = 12.dp), state = listState) {
                    // Destructures IndexedValue into the full-list index i and the channel.
                    items(shown) { (i, ch) ->
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .background(
                                    if (i == index) Palette.t.accent.copy(alpha = 0.35f)
                                    else Color.Transparent
                                )
                                .tap {
                                    // Setting index changes url, so the load effect switches the
                                    // stream; the controls are hidden so the new picture is not
                                    // covered.
                                    index = i
                                    listOpen = false
                                    controlsVisible = false
                                    touch += 1
                                }
                                .padding(horizontal = 14.dp, vertical = 10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // 1-based number from the full-list index, matching the number in the
                            // banner.
                            Text("${i + 1}", Modifier.width(44.dp), color = Palette.neonLight,
                                fontSize = 15.sp, fontWeight = FontWeight.Bold)
                            Text(ch.name, color = Color.White, fontSize = 15.sp,
                                maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Each of these top-level helpers only reads or writes the value of the state passed in and keeps
 * nothing of its own.
 */
fun readIndex(state: MutableIntState): Int = state.intValue

private fun readText(state: MutableState<String>): String = state.value

private fun readFlag7(state: MutableState<Boolean>): Boolean = state.value

fun setFlag8(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readFlag10(state: MutableState<Boolean>): Boolean = state.value

fun setFlag11(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun readFlag13(state: MutableState<Boolean>): Boolean = state.value

fun setFlag14(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun readTick(state: MutableIntState): Int = state.intValue

fun setIndex(state: MutableIntState, value: Int) { state.intValue = value }

fun setTick(state: MutableIntState, value: Int) { state.intValue = value }

fun readFlag19(state: MutableState<Boolean>): Boolean = state.value

fun setFlag20(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun readInt22(state: MutableIntState): Int = state.intValue

fun readFlag25(state: MutableState<Boolean>): Boolean = state.value

fun setFlag26(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readLong28(state: MutableLongState): Long = state.longValue

fun readLong31(state: MutableLongState): Long = state.longValue

private fun readInt34(state: MutableIntState): Int = state.intValue

private fun readInt37(state: MutableIntState): Int = state.intValue

fun readFlag40(state: MutableState<Boolean>): Boolean = state.value

fun setFlag41(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun readInt43(state: MutableIntState): Int = state.intValue

private fun readFlag47(state: MutableState<Boolean>): Boolean = state.value

private fun setFlag48(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

// Moves the channel index by step, wrapping around the list, and counts the zap.
fun zap(
    list: List<Channel>,
    index: MutableIntState,
    zapCount: MutableIntState,
    step: Int
) {
    // An empty list leaves both states unchanged.
    if (list.isNotEmpty()) {
        // Adding size before % keeps the result non-negative when step is at least -size: with 5
        // channels, index 0 and step -1 give (0 - 1 + 5) % 5 = 4. zapCount grows by one per move.
        setIndex(index, (readIndex(index) + step + list.size) % list.size)
        setTick(zapCount, readTick(zapCount) + 1)
    }
}

private fun readFlag52(state: MutableState<Boolean>): Boolean = state.value

private fun setFlag53(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

@Composable
private fun RoundIcon(
    icon: ImageVector,
    label: String,
    big: Boolean = false,
    onClick: () -> Unit
) {
    // big gives a 72 dp accent button with a 44 dp icon; otherwise a 54 dp translucent white one
    // with a 30 dp icon.
    val diameter = if (big) 72.dp else 54.dp
    // Clipping comes before background and tap, so the gradient is drawn inside the circle.
    val modifier = Modifier
        .size(diameter)
        .clip(CircleShape)
    val list = if (big) {
        listOf(Palette.t.accent, Palette.t.accentDark)
    } else {
        listOf(Color(0x66FFFFFF), Color(0x33FFFFFF))
    }
    val brush = Brush.verticalGradient(list)
    val tapModifier = modifier
        .background(brush)
        .tap(onClick = onClick)
    Box(
        modifier = tapModifier,
        contentAlignment = Alignment.Center
    ) {
        Icon(
            icon,
            label,
            Modifier.size(if (big) 44.dp else 30.dp),
            Color.White
        )
    }
}

@Composable
private fun OverlayButton(text: String, icon: ImageVector, onClick: () -> Unit) {
    // Same order as RoundIcon: clip, then background and tap, then padding inside the clipped
    // shape.
    Row(Modifier
        .clip(RoundedCornerShape(14.dp))
        .background(Palette.t.tileTop)
        .tap(onClick = onClick)
        .padding(horizontal = 18.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, null, Modifier.size(24.dp), Color.White)
        Spacer(Modifier.width(8.dp))
        Text(text, color = Color.White, fontSize = 17.sp)
    }
}

@Composable
fun ImageOverlay(req: ImageRequest) {
    // While this overlay is composed, system back goes to ImageOverlayClear instead of the
    // activity.
    BackHandler(onBack = ImageOverlayClear)
    // pageCount is a lambda that reads req.uris.size; initialPage is the request's index.
    val state = rememberPagerState(initialPage = req.index, pageCount = { req.uris.size })
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        // Each page loads its image with Coil and fits the whole image inside the screen.
        HorizontalPager(state = state, modifier = Modifier.fillMaxSize()) { page ->
            AsyncImage(
                model = req.uris[page],
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
        }
        // The close icon calls ImageOverlayClearAlt, while back calls ImageOverlayClear.
        Icon(
            Icons.Filled.Close,
            "Kapat",
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(20.dp)
                .size(52.dp)
                .clip(CircleShape)
                .background(Color.Black.copy(alpha = 0.5f))
                .clickable(onClick = ImageOverlayClearAlt)
                .padding(10.dp),
            tint = Color.White,
        )
        // 1-based counter, e.g. the third of five images shows 3 / 5.
        Text(
            "${state.currentPage + 1} / ${req.uris.size}",
            modifier = Modifier.align(Alignment.TopEnd).padding(28.dp),
            color = Color.White, fontSize = 20.sp,
        )
    }
}

// Tells the user that the app behind a tile is not installed and offers the store
// or, when the tile has one, its web version.
@Composable
fun MissingAppDialog(t: Tile) {
    val ctx = LocalContext.current
    // For a tile whose action is not TileAction.App the function returns without drawing any
    // dialog.
    val app = t.action as? TileAction.App ?: return
    // Dismissing clears Nav.missing. The message ends one of two ways: with a web url it adds the
    // in-app browser sentence, and otherwise the suffix completes the same word.
    AlertDialog(
        onDismissRequest = { Nav.missing = null },
        title = { Text("${t.label} yüklü değil") },
        text = {
            Text("${t.label} uygulamasını Play Store'dan yükleyebilir" +
                if (app.web != null) " ya da web sürümünü BelsaVo tarayıcısında açabilirsiniz." else "siniz.")
        },
        confirmButton = {
            TextButton(onClick = { openStore(ctx, app) }) {
                Icon(Icons.Filled.Shop, null, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(8.dp))
                Text("Play Store")
            }
        },
        dismissButton = {
            if (app.web != null) {
                // The second button opens the web version when there is one, and otherwise only
                // closes the dialog.
                TextButton(onClick = { openWeb(ctx, app) }) {
                    Icon(Icons.Filled.OpenInBrowser, null, modifier = Modifier.size(18.dp))
                    Spacer(Modifier.width(8.dp))
                    Text("BelsaVo Browser")
                }
            } else {
                TextButton(onClick = { Nav.missing = null }) {
                    Icon(Icons.Filled.Check, null, modifier = Modifier.size(18.dp))
                    Spacer(Modifier.width(8.dp))
                    Text("Tamam")
                }
            }
        },
    )
}

private fun openStore(ctx: Context, app: TileAction.App) {
    // The dialog closes; with no package name, tapping Play Store does nothing else.
    Nav.missing = null
    // Only the first package name is sent to the store; with an empty list nothing opens.
    app.packages.firstOrNull()?.let { pkg -> AppRepo.openStore(ctx, pkg) }
}

private fun openWeb(ctx: Context, app: TileAction.App) {
    // Returns without closing the dialog if there is no web url; the dialog offers this button
    // only when there is one.
    val url = app.web ?: return
    // The web version opens in the in-app browser.
    Nav.missing = null
    // Nav.openUrl receives the tile's web url.
    Nav.openUrl(url)
}

// Walks the ContextWrapper chain up to the hosting activity, if there is one.
private fun Context.findActivityOrNull(): Activity? {
    // Example: a ContextThemeWrapper around an Activity is unwrapped once and the activity is
    // returned.
    var context = this
    while (context !is Activity) {
        // A context that is neither an Activity nor a wrapper ends the chain, e.g. the base
        // context under an Application, and gives null.
        if (context !is ContextWrapper) return null
        context = context.baseContext
    }
    return context
}
