/*
 * Maps a File to its absolute path string wherever a File-to-String function is expected.
 */
package com.belsavo.launcher.ui.screens

import java.io.File

object FilePathMapper : (File) -> String {
    override fun invoke(file: File): String = file.absolutePath
}
