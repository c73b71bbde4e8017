/*
 * Click handler that moves the shared path up one level. For example, "/storage/emulated" becomes
 * "/storage". At "/" the parent is null, so the path is left unchanged.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableState
import java.io.File

class ParentDirAction(
    private val path: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        File(path.value).parent?.let {
            path.value = it
        }
    }
}
