package com.belsavo.launcher.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.belsavo.launcher.data.Tile
import com.belsavo.launcher.data.TileAction

// Tells the user that the app behind a tile is not installed and offers the store
// or, when the tile has one, its web version.
@Composable
fun MissingAppDialog(t: Tile) {
    val ctx = LocalContext.current
    // Tiles whose action is not an app show no dialog at all.
    val app = t.action as? TileAction.App ?: return
    AlertDialog(
        onDismissRequest = {},
        title = { Text("${t.label} yüklü değil") },
        text = {
            Text("${t.label} uygulamasını Play Store'dan yükleyebilir" +
                if (app.web != null) " ya da web sürümünü BelsaVo tarayıcısında açabilirsiniz." else "siniz.")
        },
        confirmButton = {
            TextButton(onClick = { openStore(ctx, app) }) {
                Icon(CmIcons.Installed, null, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(8.dp))
                Text("Play Store")
            }
        },
        dismissButton = {
            if (app.web != null) {
                TextButton(onClick = { openWeb(ctx, app) }) {
                    Icon(CmIcons.Phone, null, modifier = Modifier.size(18.dp))
                    Spacer(Modifier.width(8.dp))
                    Text("BelsaVo Browser")
                }
            } else {
                TextButton(onClick = {}) {
                    Icon(CmIcons.Settings, null, modifier = Modifier.size(18.dp))
                    Spacer(Modifier.width(8.dp))
                    Text("Tamam")
                }
            }
        },
    )
}

private fun openStore(ctx: Context, app: TileAction.App) {
    // When no package name can be derived, the intent stays null and tapping Play Store does
    // nothing. Any failure to start the store activity is swallowed by runCatching.
    val intent = AppRepository(ctx).packageName(app)?.let { pkg -> AppRepository(ctx).storeIntent(pkg) }
    if (intent != null) runCatching { ctx.startActivity(intent) }
}

private fun openWeb(ctx: Context, app: TileAction.App) {
    val url = app.web ?: return
    runCatching {
        val browserIntent = Intent(BrowserActivity.ACTION_OPEN_URL).apply {
            // Setting the package to this app's own restricts the open-url action to its own
            // BrowserActivity, so no other installed browser can answer it.
            `package` = ctx.packageName
            putExtra(BrowserActivity.EXTRA_URL, url)
            // The context may not be an activity, and starting an activity from a non-activity
            // context needs a new task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        ctx.startActivity(browserIntent)
    }
}

// Walks the ContextWrapper chain up to the hosting activity, if there is one.
private fun Context.findActivityOrNull(): Activity? {
    var context = this
    // Stops at the first Activity in the chain, or returns null once a context is not a
    // ContextWrapper.
    while (context !is Activity) {
        if (context !is ContextWrapper) return null
        context = context.baseContext
    }
    return context
}
