/*
 * Keeps fixed Compose content for the radio screens as properties of one object, so callers pass
 * them by reference. Plain lambdas serve as title gaps, spinners, icons and badges, and those with
 * a LazyItemScope receiver go straight into a LazyColumn item(content = ...). RadioScreen picks
 * loadingSpinner or noSpinner for its header by whether the top list has loaded, and shows
 * noFavourites when there are no favourites.
 */
package com.belsavo.launcher.radio

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belsavo.launcher.ui.Empty
import com.belsavo.launcher.ui.Palette

@Suppress("unused")
object RadioComposables {
    /**
     * Each lambda is stored once in this object, so every caller shares one instance rather than
     * allocating a new one per composition.
     */
    internal val titleGap: @Composable() (() -> Unit) = {
        Spacer(Modifier.width(8.dp))
    }
    /**
     * Fills the spinner slot once the list has loaded, so the header keeps the same call shape in
     * both states.
     */
    internal val noSpinner: @Composable() (() -> Unit) = {
        EmptyContent()
    }
    /**
     * Full default size, unlike smallSpinner's 28dp with its 2dp stroke.
     */
    internal val loadingSpinner: @Composable() (() -> Unit) = {
        LoadingSpinner()
    }
    /**
     * These take a LazyItemScope receiver, so they can only be used as item content inside a lazy
     * list.
     */
    internal val noFavourites: @Composable() (LazyItemScope.() -> Unit) = {
        Empty("No favourites yet\nLong-press a station to save")
    }
    /**
     * Takes the LazyItemScope receiver, like noFavourites, so it is lazy-list item content.
     */
    internal val noPoweredSpeakers: @Composable() (LazyItemScope.() -> Unit) = {
        Empty("No powered speakers")
    }
    /**
     * Fills the row width with 2dp horizontal and 4dp vertical padding, in dim 10sp semibold text.
     */
    internal val speakersHint: @Composable() (LazyItemScope.() -> Unit) = {
        Text(
            "▲ TAP THE SPEAKERS YOU WANT POWERED",
            color = Palette.dim,
            fontSize = 10.sp, fontWeight = FontWeight.SemiBold, modifier =
                Modifier.fillMaxWidth().padding(
                    horizontal = 2.dp, vertical =
                        4.dp
                )
        )
    }
    /**
     * The null content description means accessibility services announce nothing for this icon.
     * The same icon appears at 12dp further down.
     */
    internal val closeIcon: @Composable() (() -> Unit) = {
        Icon(Icons.Rounded.Close, null, tint = Palette.dim, modifier = Modifier.size(16.dp))
    }
    /**
     * Same 13sp bold text style as spmLimiterTitle below.
     */
    internal val rfControlTitle: @Composable() (() -> Unit) = {
        Text(
            "RF control", color = Palette.text, fontSize = 13.sp, fontWeight =
            FontWeight.Bold
        )
    }
    internal val spmLimiterTitle: @Composable() (() -> Unit) = {
        Text(
            "SPM limiter", color = Palette.text, fontSize = 13.sp, fontWeight =
            FontWeight.Bold
        )
    }
    /**
     * Sits on translucent black, alpha 0x30 out of 0xFF, with 3dp rounded corners.
     */
    internal val signalLostBadge: @Composable() (() -> Unit) = {
        Text(
            "● SIGNAL LOST", color = Palette.sub, fontSize = 8.sp, fontWeight =
            FontWeight.Black, letterSpacing = 1.sp, modifier =
                Modifier.background(Color(0x30000000),
                    RoundedCornerShape(3.dp)
                ).padding(horizontal = 4.dp, vertical = 1.dp)
        )
    }
    /**
     * Uses the neon tint of LoadingSpinner at a smaller size and stroke.
     */
    internal val smallSpinner: @Composable() (() -> Unit) = {
        CircularProgressIndicator(Modifier.size(28.dp), Palette.neon, strokeWidth = 2.dp)
    }
    internal val smallCloseIcon: @Composable() (() -> Unit) = {
        Icon(Icons.Rounded.Close, null, tint = Palette.dim, modifier = Modifier.size(12.dp))
    }
}
