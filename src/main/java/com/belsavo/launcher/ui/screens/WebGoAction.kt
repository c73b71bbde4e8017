/*
 * Reads the address state at call time, so go receives the latest value along with the WebView.
 */
package com.belsavo.launcher.ui.screens

import android.webkit.WebView
import androidx.compose.runtime.MutableState

internal class WebGoAction(
    private val address: MutableState<String>,
    private val web: WebView
) : () -> Unit {
    override fun invoke() = go(web, address.value)
}
