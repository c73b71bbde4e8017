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
object ComposableSingletonsRadioActivityKt {
    /**
     * Each lambda is stored once in this object, so every caller shares one instance rather than
     * allocating a new one per composition.
     */
    internal val lambda_1: @Composable() (() -> Unit) = {
        Spacer(Modifier.width(8.dp))
    }
    internal val lambda_3: @Composable() (() -> Unit) = {
        RadioActivityLambda8()
    }
    internal val lambda_4: @Composable() (() -> Unit) = {
        RadioActivityLambda9()
    }
    /**
     * These take a LazyItemScope receiver, so they can only be used as item content inside a lazy
     * list.
     */
    internal val lambda_5: @Composable() (LazyItemScope.() -> Unit) = {
        Empty("No favourites yet\nLong-press a station to save")
    }
    internal val lambda_6: @Composable() (LazyItemScope.() -> Unit) = {
        Empty("No powered speakers")
    }
    internal val lambda_7: @Composable() (LazyItemScope.() -> Unit) = {
        Text(
            "▲ TAP THE SPEAKERS YOU WANT POWERED",
            color = Palette.dim,
            fontSize = (10).sp, fontWeight = FontWeight.SemiBold, modifier =
                Modifier.fillMaxWidth().padding(
                    horizontal = (2).dp, vertical =
                        (4).dp
                )
        )
    }
    /**
     * The null content description means accessibility services announce nothing for this icon.
     * The same icon appears at 12dp further down.
     */
    internal val lambda_8: @Composable() (() -> Unit) = {
        Icon(Icons.Rounded.Close, null, tint = Palette.dim, modifier = Modifier.size(16.dp))
    }
    internal val lambda_9: @Composable() (() -> Unit) = {
        Text(
            "RF control", color = Palette.text, fontSize = (13).sp, fontWeight =
            FontWeight.Bold
        )
    }
    internal val lambda_10: @Composable() (() -> Unit) = {
        Text(
            "SPM limiter", color = Palette.text, fontSize = (13).sp, fontWeight =
            FontWeight.Bold
        )
    }
    internal val lambda_11: @Composable() (() -> Unit) = {
        Text(
            "● SIGNAL LOST", color = Palette.sub, fontSize = (8).sp, fontWeight =
            FontWeight.Black, letterSpacing = (1).sp, modifier =
                Modifier.background(Color(0x30000000),
                    RoundedCornerShape(3.dp)
                ).padding(horizontal = (4).dp, vertical =
                    (1).
                    dp)
        )
    }
    internal val lambda_12: @Composable() (() -> Unit) = {
        CircularProgressIndicator(Modifier.size(28.dp), Palette.neon, strokeWidth = (2).dp)
    }
    internal val lambda_13: @Composable() (() -> Unit) = {
        Icon(Icons.Rounded.Close, null, tint = Palette.dim, modifier = Modifier.size(12.dp))
    }
}
