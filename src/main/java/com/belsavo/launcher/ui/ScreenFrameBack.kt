/*
 * A single shared callback object that calls Nav.back() on each invocation.
 */
package com.belsavo.launcher.ui

import com.belsavo.launcher.data.Nav

private object ScreenFrameBack : () -> Unit {
    override fun invoke() { Nav.back() }
}
