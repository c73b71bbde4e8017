/*
 * Sort key giving the lowercased name, so name ordering ignores letter case.
 */
package com.belsavo.launcher.ui.screens

import java.io.File

internal object FileNameSortKey : (File) -> Comparable<*> {
    override fun invoke(f: File) = f.name.lowercase()
}
