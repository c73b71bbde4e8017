/*
 * Stateless singleton action that forwards each call to Nav.home().
 */
package com.belsavo.launcher.ui.screens

import com.belsavo.launcher.data.Nav

internal object HomeAction : () -> Unit {
    override fun invoke() {
        Nav.home()
    }
}
