/*
 * Sort key that yields false for directories, so they order before files.
 */
package com.belsavo.launcher.ui.screens

import java.io.File

internal object FileIsFileSortKey : (File) -> Comparable<*> {
    override fun invoke(f: File) = !f.isDirectory
}
