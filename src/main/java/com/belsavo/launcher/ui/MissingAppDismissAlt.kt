/*
 * Does the same as MissingAppDismiss: invoking it sets Nav.missing to null.
 */
package com.belsavo.launcher.ui

import com.belsavo.launcher.data.Nav

private object MissingAppDismissAlt : (() -> Unit) {
    override fun invoke() { Nav.missing = null }
}
