/*
 * Clears Nav.missing and then opens app.web with Nav.openUrl; when web is null, the call only
 * clears.
 */
package com.belsavo.launcher.ui

import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.TileAction

private class MissingAppWeb(
    private val app: TileAction.App,
) : (() -> Unit) {
    override fun invoke() {
        Nav.missing = null
        Nav.openUrl(app.web ?: return)
    }
}
