/*
 * Invoking it sets Nav.video to null and does nothing else.
 */
package com.belsavo.launcher.ui

import com.belsavo.launcher.data.Nav

private object VideoClearNav : (() -> Unit) {
    override fun invoke() { Nav.video = null }
}
