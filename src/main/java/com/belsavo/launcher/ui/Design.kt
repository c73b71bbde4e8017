package com.belsavo.launcher.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.changedToUpIgnoreConsumed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import kotlin.math.sqrt

// Reference design canvas (1672x941). Coordinates and text are scaled from
// this canvas through the composition locals below.
const val DESIGN_W = 1672f
const val DESIGN_H = 941f

// Uniform scale factor.
val LocalS = staticCompositionLocalOf { 1f }
@Composable fun u(v: Int): Dp = (v * LocalS.current).dp
@Composable fun u(v: Float): Dp = (v * LocalS.current).dp
@JvmName("uInt") @Composable fun Int.u(): Dp = u(this)

// Separate per-axis scales, used for positioning and sizing in at().
val LocalSX = staticCompositionLocalOf { 1f }
val LocalSY = staticCompositionLocalOf { 1f }

// Extra multiplier for TEXT only (see fs). Element sizes are unaffected.
val LocalTextScale = staticCompositionLocalOf { 1f }
/**
 * Unlike fs, this ignores LocalTextScale.
 */
@Composable fun ls(v: Int): TextUnit =
    with(LocalDensity.current) { (v * LocalS.current).dp.toSp() }
@Composable fun fs(v: Int): TextUnit =
    with(LocalDensity.current) { (v * LocalS.current * LocalTextScale.current).dp.toSp() }
@JvmName("fsInt") @Composable fun Int.fs(): TextUnit = fs(this)
// scale on-screen dimensions: position x/y + size
@Composable
fun Modifier.at(x: Int, y: Int, w: Int, h: Int): Modifier =
    this.offset(x = (x * LocalSX.current).dp, y = (y * LocalSY.current).dp)
        .size(width = (w * LocalSX.current).dp, height = (h * LocalSY.current).dp)

// Text scale for a screen diagonal in inches: sqrt(10 / inches), with the
// diagonal clamped to 7..13; 1f when the size is unknown.
fun textScaleFor(inches: Int): Float {
    if (inches <= 0) return 1f
    // For example, 7 in gives sqrt(10/7) ≈ 1.195, 10 in gives 1.0 and 13 in gives ≈ 0.877. Larger
    // or smaller diagonals reuse these clamped ends.
    return sqrt(10.0 / inches.coerceIn(7, 13)).toFloat()
}

// Glass panel used for widgets and modules from the design.
fun Modifier.glass(radius: Dp, strength: Float = 1f): Modifier {
    val shape = RoundedCornerShape(radius)
    // Low-end: a flat, mostly-opaque fill instead of the translucent gradient.
    if (Fx.low) {
        return this
            .clip(shape)
            .background(Palette.t.panelBottom.copy(alpha = 0.78f * strength))
            .border(1.5.dp, Palette.t.neon.copy(alpha = 0.45f * strength), shape)
    }
    return this
        .clip(shape)
        .background(
            Brush.verticalGradient(
                listOf(
                    Palette.t.panelTop.copy(alpha = 0.16f * strength),
                    Palette.t.panelBottom.copy(alpha = 0.55f * strength),
                )
            )
        )
        .border(
            1.5.dp,
            Brush.verticalGradient(
                listOf(
                    Palette.t.light.copy(alpha = 0.55f * strength),
                    Palette.t.accent.copy(alpha = 0.25f * strength),
                )
            ),
            shape
        )
}

// Accent-filled button (gradient + border) used for the bottom controls.
fun Modifier.accentFill(radius: Dp, colors: Pair<Color, Color> = Palette.accent()): Modifier {
    val shape = RoundedCornerShape(radius)
    return this
        .clip(shape)
        .background(Brush.verticalGradient(listOf(colors.first.copy(alpha = 0.95f), colors.second.copy(alpha = 0.95f))))
        .border(2.dp, Brush.verticalGradient(listOf(Palette.t.rimLight, Palette.t.neon)), shape)
}

// Press feedback: whole-element scale-down while pressed.
// onLong = опциональный long-press: держал дольше longPressTimeout →
// не клик. Без него сразу onClick; с ним — после таймаута press-скейл
// снимается, вызывается onLong, палец отслеживается до отпускания.
fun Modifier.tap(onLong: (() -> Unit)? = null, onClick: () -> Unit): Modifier = composed {
    var pressed by remember { mutableStateOf(false) }
    val s by animateFloatAsState(
        targetValue = if (pressed) 0.95f else 1f,
        animationSpec = tween(70), label = "press"
    )
    // pointerInput(Unit) never restarts, so the callbacks are read through updated state to reach
    // the latest lambdas.
    val curClick by rememberUpdatedState(onClick)
    val curLong by rememberUpdatedState(onLong)
    val longMs = LocalViewConfiguration.current.longPressTimeoutMillis
    val slop = LocalDensity.current.run { 40.dp.toPx() }
    this
        .scale(s)
        .pointerInput(Unit) {
            awaitEachGesture {
                // requireUnconsumed = false lets this wrapper see downs a child already consumed;
                // follow() then drops the gesture once the child consumes that pointer's later
                // changes.
                val down = awaitFirstDown(requireUnconsumed = false)
                // Recorded for every down, including gestures that end cancelled.
                TouchStats.lastDown = down.uptimeMillis
                pressed = true
                var up: PointerInputChange? = null
                var cancelled = false
                var longFired = false
                // следуем за ЭТИМ пальцем до отпускания/отмены; обычные дочерние
                // кнопки (consume) не перехватываем
                suspend fun AwaitPointerEventScope.follow() {
                    while (true) {
                        val ev = awaitPointerEvent()
                        val ch = ev.changes.firstOrNull { it.id == down.id }
                        // The tracked pointer is missing from the event, so the gesture counts as
                        // cancelled.
                        if (ch == null) { cancelled = true; break }
                        if (ch.changedToUpIgnoreConsumed()) {
                            if (ch.isConsumed) cancelled = true else up = ch
                            break
                        }
                        if (ch.isConsumed) { cancelled = true; break }
                    }
                }
                if (curLong == null) follow()
                else {
                    // withTimeoutOrNull returns null only when longMs passes before follow() ends,
                    // so a release or cancel inside the timeout is never a long press.
                    val quick = withTimeoutOrNull(longMs) { follow(); true }
                    if (quick == null && !cancelled) {
                        // прошёл longPressTimeout без отпускания: снимаем
                        // press-скейл, шлём ДЛИННЫЙ клик и ждём отпускания
                        pressed = false
                        curLong?.invoke()
                        follow()
                        // Set only after the second follow(), so the release that ends a long
                        // press never also fires onClick.
                        longFired = true
                    }
                }
                pressed = false
                val release = up
                if (release != null && !longFired && !cancelled) {
                    // клик — только если отпустили В границах (с запасом slop)
                    val p = release.position
                    // The node size in px.
                    val bounds = size
                    // A release up to 40dp outside still counts as a click: for a 100px-wide
                    // element at density 2, slop is 80px and x must lie in (-80, 180).
                    if (p.x > -slop && p.y > -slop &&
                        p.x < bounds.width + slop && p.y < bounds.height + slop) {
                        release.consume(); curClick.invoke()
                    }
                }
            }
        }
}

fun Modifier.clickable(onClick: () -> Unit): Modifier = tap(onClick = onClick)
