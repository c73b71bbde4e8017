/*
 * Draws one row of a lazy file list. invoke looks up entry i in items and derives the lowercase
 * extension. It then chooses an icon and renders the name, plus a size for regular files. The
 * row's click runs a FileClickAction, which gets the separate files list so media playlists are
 * built from it rather than from items. The path state passes through unchanged, so taps on
 * directories update the same state the screen reads.
 */
package com.belsavo.launcher.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.InsertDriveFile
import androidx.compose.material.icons.filled.AudioFile
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.VideoFile
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.belsavo.launcher.ui.Palette
import com.belsavo.launcher.ui.clickable
import com.belsavo.launcher.ui.fs
import com.belsavo.launcher.ui.glass
import com.belsavo.launcher.ui.u
import java.io.File

class FileListItem(
    private val items: List<File>,
    private val files: List<File>,
    private val ctx: Context,
    private val path: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val f = items[i]
        val ext = f.extension.lowercase()
        // These branches follow the same order as FileClickAction, so a directory always gets the
        // folder icon, and each media icon matches what a tap will do.
        val icon = when {
            f.isDirectory -> Icons.Filled.Folder
            ext in AUDIO -> Icons.Filled.AudioFile
            ext in VIDEO -> Icons.Filled.VideoFile
            ext in IMAGE -> Icons.Filled.Image
            else -> Icons.AutoMirrored.Filled.InsertDriveFile
        }
        Row(
            Modifier
                .fillMaxWidth()
                .height(u(76))
                .glass(u(14), 0.6f)
                .clickable(FileClickAction(f, ext, files, ctx, path))
                .padding(horizontal = u(16)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                icon,
                null,
                tint = if (f.isDirectory) Color(0xFFFFC83D) else Color.White,
                modifier = Modifier.size(u(42))
            )
            Spacer(Modifier.width(u(16)))
            // The weight makes the name fill the width left over by the icon and size. Long names
            // are cut to one line with an ellipsis, so the size text stays visible.
            Text(
                f.name,
                color = Color.White,
                fontSize = fs(22),
                fontWeight = if (f.isDirectory) FontWeight.Medium else FontWeight.Normal,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f)
            )
            // The size is shown only for regular files, because File.length is unspecified for
            // directories. The value passed to sizeText is the length in bytes.
            if (f.isFile) Text(
                sizeText(f.length()),
                color = Palette.sub,
                fontSize = fs(18)
            )
        }
    }
}
