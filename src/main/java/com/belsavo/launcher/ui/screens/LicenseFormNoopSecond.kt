/*
 * A second do-nothing () -> Unit object that behaves the same as LicenseFormNoop.
 */
package com.belsavo.launcher.ui.screens

object LicenseFormNoopSecond : () -> Unit {
    override fun invoke() {}
}
