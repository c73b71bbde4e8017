/*
 * Adds one row per file to a lazy list. Each row shows an icon, the name, and either a folder
 * label or the size in kilobytes. Tapping a directory writes its absolute path into the shared
 * path state, and tapping any other entry passes it with the context to openExternally.
 */
package com.belsavo.launcher.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belsavo.launcher.ui.clickable
import com.belsavo.launcher.ui.fs
import java.io.File

/**
 * Items are keyed by absolute path, so the same path appearing twice in files gives duplicate
 * keys, which lazy lists reject at runtime.
 */
internal fun LazyListScope.FilesScreenListContent(
    files: List<File>,
    ctx: Context,
    path: MutableState<String>
) =
    items(
        count = files.size,
        key = { files[it].absolutePath },
    ) { index ->
        val f = files[index]
        // Clip comes before background and clickable, so the tint and touch area follow the
        // rounded corners. Padding comes after clickable, so the padded area is tappable too.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Color.White.copy(alpha = 0.04f))
                    .clickable {
                        // A directory tap only moves the browsing path. Any other entry is handed
                        // to openExternally.
                        if (f.isDirectory) path.value = f.absolutePath else openExternally(ctx, f)
                    }
                    .padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon's width is capped at 44dp so it cannot push the text column aside.
            Text(
                if (f.isDirectory) "📁" else "📄",
                fontSize = fs(20),
                modifier = Modifier.widthIn(max = 44.dp),
            )
            Spacer(Modifier.width(10.dp))
            Column(Modifier.fillMaxWidth()) {
                Text(
                    f.name,
                    color = Color.White,
                    fontSize = fs(15),
                    fontWeight = FontWeight.Medium,
                )
                // Size uses integer division, so 1023 bytes shows "0 KB" and 2047 bytes shows "1
                // KB".
                Text(
                    if (f.isDirectory) "Klasör" else "${f.length() / 1024} KB",
                    color = Color(0xFF98A3B3),
                    fontSize = fs(12),
                )
            }
        }
    }
