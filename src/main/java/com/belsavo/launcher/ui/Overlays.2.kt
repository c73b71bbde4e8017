package com.belsavo.launcher.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.belsavo.launcher.data.Channel

fun readIndex(state: MutableIntState): Int = state.intValue

private fun readText(state: MutableState<String>): String = state.value

private fun readFlag7(state: MutableState<Boolean>): Boolean = state.value

fun setFlag8(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readFlag10(state: MutableState<Boolean>): Boolean = state.value

fun setFlag11(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun readFlag13(state: MutableState<Boolean>): Boolean = state.value

fun setFlag14(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun readTick16(state: MutableIntState): Int = state.intValue

fun readFlag19(state: MutableState<Boolean>): Boolean = state.value

fun setFlag20(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun readInt22(state: MutableIntState): Int = state.intValue

fun readFlag25(state: MutableState<Boolean>): Boolean = state.value

fun setFlag26(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readLong28(state: MutableLongState): Long = state.longValue

fun readLong31(state: MutableLongState): Long = state.longValue

private fun readInt34(state: MutableIntState): Int = state.intValue

private fun readInt37(state: MutableIntState): Int = state.intValue

fun readFlag40(state: MutableState<Boolean>): Boolean = state.value

fun setFlag41(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun readInt43(state: MutableIntState): Int = state.intValue

private fun readFlag47(state: MutableState<Boolean>): Boolean = state.value

private fun setFlag48(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

// Moves the channel index by step, wrapping around the list, and counts the zap.
fun zap(
    list: List<Channel>,
    index: MutableIntState,
    zapCount: MutableIntState,
    step: Int
) {
    // An empty list leaves index and count untouched and avoids a modulo by zero.
    if (list.isNotEmpty()) {
        // Adding list.size keeps the dividend non-negative, since Kotlin's % keeps the sign of the
        // left side. This holds while index + step is at least -size. With size 5, index 0 and
        // step -1, (0 - 1 + 5) % 5 = 4. With index 4 and step +1, 10 % 5 = 0.
        setIndex(index, (readIndex(index) + step + list.size) % list.size)
        // The count rises even when the index lands where it started, as with one channel or a
        // step of 0.
        setTick(zapCount, readTick16(zapCount) + 1)
    }
}

private fun readFlag52(state: MutableState<Boolean>): Boolean = state.value

private fun setFlag53(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

@Composable
private fun RoundIcon(
    icon: ImageVector,
    label: String,
    big: Boolean = false,
    onClick: () -> Unit
) {
    val diameter = if (big) 72.dp else 54.dp
    val modifier = Modifier
        .size(diameter)
        .clip(CircleShape)
    // Big buttons follow the theme accent. Small ones use a fixed pair independent of the theme.
    val list = if (big) {
        listOf(Palette.t.accent, Palette.t.accentDark)
    } else {
        listOf(Color(1728053247), Color(872415231))
    }
    val brush = Brush.verticalGradient(list)
    // The clip comes before the background, so the gradient fills only the circle.
    val tapModifier = modifier
        .background(brush)
        .tap(onClick = onClick)
    Box(
        modifier = tapModifier,
        contentAlignment = Alignment.Center
    ) {
        Icon(
            icon,
            label,
            Modifier.size(if (big) 44.dp else 30.dp),
            Color.White
        )
    }
}
