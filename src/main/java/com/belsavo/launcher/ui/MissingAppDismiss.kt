/*
 * Invoking it sets Nav.missing to null and does nothing else.
 */
package com.belsavo.launcher.ui

import com.belsavo.launcher.data.Nav

private object MissingAppDismiss : (() -> Unit) {
    override fun invoke() { Nav.missing = null }
}
