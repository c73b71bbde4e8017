/*
 * Does the same as ImageOverlayClear: invoking it sets Nav.image to null.
 */
package com.belsavo.launcher.ui

import com.belsavo.launcher.data.Nav

internal object ImageOverlayClearAlt : (() -> Unit) {
    override fun invoke() { Nav.image = null }
}
