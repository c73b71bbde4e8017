package com.belsavo.launcher.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.belsavo.launcher.data.ImageRequest

@Composable
private fun OverlayButton(text: String, icon: ImageVector, onClick: () -> Unit) {
    // Clip comes before background so the fill is rounded, and padding comes after tap so the
    // padded area is also tappable.
    Row(Modifier
        .clip(RoundedCornerShape(14.dp))
        .background(Palette.t.tileTop)
        .tap(onClick = onClick)
        .padding(horizontal = 18.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically) {
        // No content description, since the text beside it already names the action.
        Icon(icon, null, Modifier.size(24.dp), Color.White)
        Spacer(Modifier.width(8.dp))
        Text(text, color = Color.White, fontSize = 17.sp)
    }
}

@Composable
fun ImageOverlay(req: ImageRequest) {
    // While this overlay is composed, system back goes to imageOverlayBack instead of the
    // activity.
    BackHandler(onBack = ::imageOverlayBack)
    val state = rememberPagerState(initialPage = req.index, pageCount = { req.uris.size })
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        HorizontalPager(state = state, modifier = Modifier.fillMaxSize()) { page ->
            AsyncImage(
                model = req.uris[page],
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
        }
        // Drawn after the pager, so it sits on top and gets touches first. The inner 10dp padding
        // leaves a 32dp glyph in a 52dp circular target.
        Icon(
            Icons.Filled.Close,
            "Kapat",
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(20.dp)
                .size(52.dp)
                .clip(CircleShape)
                .background(Color.Black.copy(alpha = 0.5f))
                .clickable(onClick = ::closeImageOverlay)
                .padding(10.dp),
            tint = Color.White,
        )
        // currentPage is zero-based, so the first of 5 images shows "1 / 5".
        Text(
            "${state.currentPage + 1} / ${req.uris.size}",
            modifier = Modifier.align(Alignment.TopEnd).padding(28.dp),
            color = Color.White, fontSize = 20.sp,
        )
    }
}
