/*
 * A single shared callback object that does nothing when invoked.
 */
package com.belsavo.launcher.ui

private object OnPauseResumeNoOp : () -> Unit {
    override fun invoke() = Unit
}
