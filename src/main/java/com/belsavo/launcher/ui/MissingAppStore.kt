/*
 * Clears Nav.missing and then passes the app's first package name to AppRepo.openStore.
 */
package com.belsavo.launcher.ui

import android.content.Context
import com.belsavo.launcher.data.AppRepo
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.TileAction

private class MissingAppStore(
    private val ctx: Context,
    private val app: TileAction.App,
) : (() -> Unit) {
    override fun invoke() {
        Nav.missing = null
        // first() throws NoSuchElementException when app.packages is empty.
        AppRepo.openStore(ctx, app.packages.first())
    }
}
