/*
 * A single shared callback object that ignores every invocation and returns Unit.
 */
package com.belsavo.launcher.ui

private object SearchFieldNoOp : () -> Unit {
    override fun invoke() = Unit
}
