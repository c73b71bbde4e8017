/*
 * Holds the launcher's navigation as Compose snapshot state in one object: the current screen, a
 * back stack of earlier screens, and overlays (video, image, missing tile, web fullscreen view)
 * shown above the screen. go pushes the current screen before switching. back closes overlays
 * first, then pops the stack. runTile and runKey turn tiles or stored recent keys into navigation
 * or app launches.
 */
package com.belsavo.launcher.data

import android.content.Context
import android.view.View
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object Nav {
    var screen by mutableStateOf(Screen.HOME)
        private set
    /**
     * Plain list, not snapshot state, so only changes to screen cause recomposition.
     */
    private val stack = ArrayList<Screen>()

    var browserUrl by mutableStateOf("https://www.google.com")
    var youtubeUrl by mutableStateOf("https://m.youtube.com")
    var radioQuery by mutableStateOf("")
    var video by mutableStateOf<VideoRequest?>(null)
    var image by mutableStateOf<ImageRequest?>(null)
    var missing by mutableStateOf<Tile?>(null)
    var webFullscreen by mutableStateOf<View?>(null)
    var closeWebFullscreen: (() -> Unit)? = null
    @Volatile var testKeepControls: Boolean = false

    fun go(s: Screen) {
        if (s == screen) return
        // HOME clears the stack instead of pushing, so back from HOME never returns to an earlier
        // screen.
        if (s == Screen.HOME) { home(); return }
        stack.add(screen)
        screen = s
    }

    fun home() { stack.clear(); screen = Screen.HOME }

    fun back(): Boolean {
        // The innermost overlay closes first; with a video open over BROWSER, back clears video
        // and leaves the screen as it is.
        if (webFullscreen != null) { closeWebFullscreen?.invoke(); webFullscreen = null; return true }
        if (video != null) { video = null; return true }
        if (image != null) { image = null; return true }
        if (missing != null) { missing = null; return true }
        if (stack.isNotEmpty()) { screen = stack.removeAt(stack.lastIndex); return true }
        if (screen != Screen.HOME) { screen = Screen.HOME; return true }
        // False means nothing was left to close, with HOME already showing.
        return false
    }

    fun openUrl(u: String) {
        browserUrl = u
        if (screen != Screen.BROWSER) go(Screen.BROWSER)
    }

    fun runTile(ctx: Context, t: Tile) {
        Prefs.addRecent("tile:${t.id}")
        when (val a = t.action) {
            is TileAction.Open -> {
                // Each YouTube tile opens at the start page, not at the last visited URL.
                if (a.screen == Screen.YOUTUBE) youtubeUrl = "https://m.youtube.com"
                go(a.screen)
            }
            is TileAction.App -> {
                // The first installed package in list order wins; if none is installed, the tile
                // goes to missing.
                val pkg = a.packages.firstOrNull { AppRepo.installed(ctx, it) }
                if (pkg != null) AppRepo.launch(ctx, pkg) else missing = t
            }
            else -> {}
        }
    }

    fun runKey(ctx: Context, key: String) {
        // Keys without the "tile:" prefix, or with an unknown id, are ignored.
        if (key.startsWith("tile:")) tileById(key.removePrefix("tile:"))?.let { runTile(ctx, it) }
    }
}
