/*
 * Routes a tap on one file-browser entry by kind: directories replace the shared path state, and
 * audio, video and image files go to AudioPlayer or the Nav request slots. Anything else goes to
 * openExternally. Directories are tested first, so a folder whose name ends in a media extension
 * is entered rather than played.
 */
package com.belsavo.launcher.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.belsavo.launcher.data.ImageRequest
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.VideoRequest
import com.belsavo.launcher.media.AudioPlayer
import com.belsavo.launcher.media.MediaLibrary
import java.io.File

class FileClickAction(
    private val file: File,
    private val ext: String,
    private val files: List<File>,
    private val ctx: Context,
    private val path: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        when {
            file.isDirectory -> {
                path.value = file.absolutePath
            }

            ext in AUDIO -> {
                // The playlist holds the sibling audio files in their listed order, and the start
                // index is the clicked file's position in that filtered list.
                val audioList = files.filter { it.isFile && it.extension.lowercase() in AUDIO }
                AudioPlayer.play(audioList.map {
                    MediaLibrary.file(
                        it.absolutePath,
                        it.nameWithoutExtension
                    )
                }, audioList.indexOf(file))
            }

            ext in VIDEO -> {
                Nav.video = VideoRequest(Uri.fromFile(file).toString(), file.name)
            }

            ext in IMAGE -> {
                val imgList = files.filter { it.isFile && it.extension.lowercase() in IMAGE }
                // Images use the same scheme as audio: the sibling images become URIs, and the
                // index marks which one is shown first.
                Nav.image = ImageRequest(imgList.map { Uri.fromFile(it) }, imgList.indexOf(file))
            }

            else -> openExternally(ctx, file)
        }
    }
}
