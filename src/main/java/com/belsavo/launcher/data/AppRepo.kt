package com.belsavo.launcher.data

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Other apps and system screens. */
object AppRepo {

    private fun launchIntent(ctx: Context, pkg: String): Intent? =
        ctx.packageManager.getLaunchIntentForPackage(pkg) ?: ctx.packageManager.getLeanbackLaunchIntentForPackage(pkg)

    /** Installed with something to launch. */
    fun installed(ctx: Context, pkg: String): Boolean = launchIntent(ctx, pkg) != null

    fun launch(ctx: Context, pkg: String) {
        launchIntent(ctx, pkg)?.let { openIntent(ctx, it) }
    }

    /** Starts the intent in a new task; false when nothing handles it or the start is refused. */
    fun openIntent(ctx: Context, intent: Intent): Boolean = try {
        ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); true
    } catch (e: ActivityNotFoundException) { false } catch (e: SecurityException) { false }

    /** The store app's page for pkg, else the web store page. */
    fun openStore(ctx: Context, pkg: String) {
        if (!openIntent(ctx, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg"))))
            openIntent(ctx, Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg")))
    }
}
