/*
 * Invoking it sets Nav.image to null and does nothing else.
 */
package com.belsavo.launcher.ui

import com.belsavo.launcher.data.Nav

internal object ImageOverlayClear : (() -> Unit) {
    override fun invoke() { Nav.image = null }
}
