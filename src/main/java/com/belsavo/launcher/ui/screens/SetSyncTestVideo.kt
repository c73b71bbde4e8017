/*
 * Sets Nav.video to a request for the raw sync_test resource, built as an android.resource URI
 * from ctx.packageName, with a Turkish title.
 */
package com.belsavo.launcher.ui.screens

import android.content.Context
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.VideoRequest

internal class SetSyncTestVideo(private val ctx: Context) : () -> Unit {
    override fun invoke() {
        Nav.video =
            VideoRequest(
                "android.resource://" + ctx.packageName + "/raw/sync_test",
                "Ses / görüntü senkron testi"
            )
    }
}
