/*
 * A do-nothing () -> Unit, usable wherever a callback is required.
 */
package com.belsavo.launcher.ui.screens

object LicenseFormNoop : () -> Unit {
    override fun invoke() {}
}
