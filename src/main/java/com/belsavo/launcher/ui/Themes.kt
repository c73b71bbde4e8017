/*
 * Holds the fixed list of selectable themes and a Compose int state that picks one. Reading
 * current clamps the stored index into range, so an out-of-range value falls back to the first or
 * last theme instead of throwing. byId maps a theme id to its list position, ready to store in
 * index.
 */
package com.belsavo.launcher.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.graphics.Color

// Hazir temalar ve gecerli tema secimi.
object Themes {
    /**
     * Each entry passes an id, a display name, a description and ten colors, then one nullable
     * color that is null only for the first theme. The list order defines the positions used by
     * index and byId.
     */
    val all = listOf(
        CarTheme("neon", "Neon Mavi", "Klasik BelsaVoPro gece mavisi",
            Color(0xFF2FA8FF), Color(0xFF7FD3FF), Color(0xFF2E8BFF), Color(0xFF145BD6),
            Color(0xFFBDE8FF), Color(0xFF9FC4FF), Color(0xFF0A1630), Color(0xFF1F5BB8), Color(0xFF0A2350),
            Color(0xFF050A18), null),
        CarTheme("sport", "Spor Kırmızı", "Yarış kokpiti: kırmızı ambiyans, karbon siyah",
            Color(0xFFFF3B3B), Color(0xFFFF9C8F), Color(0xFFE8202A), Color(0xFF8E0E16),
            Color(0xFFFFC7C0), Color(0xFFFFB0A8), Color(0xFF1A0608), Color(0xFFA3141C), Color(0xFF3A060A),
            Color(0xFF0E0405), Color(0xFFFF2A2A)),
        CarTheme("ambient", "Ambiyans Mor", "Lüks sedan iç ışıklandırması",
            Color(0xFFB45CFF), Color(0xFFE0B3FF), Color(0xFF9B4DFF), Color(0xFF5A1FB8),
            Color(0xFFEBD4FF), Color(0xFFD7B5FF), Color(0xFF140A2A), Color(0xFF6B2BC4), Color(0xFF240C4A),
            Color(0xFF09051A), Color(0xFFA64DFF)),
        CarTheme("turbo", "Turbo Turuncu", "Süper spor gösterge turuncusu",
            Color(0xFFFF8A1F), Color(0xFFFFC27A), Color(0xFFFF7A00), Color(0xFFB34700),
            Color(0xFFFFE0B8), Color(0xFFFFCB94), Color(0xFF1C0E04), Color(0xFFB85A0C), Color(0xFF3D1C04),
            Color(0xFF100803), Color(0xFFFF7A00)),
        CarTheme("electric", "Elektrik Yeşil", "Elektrikli araç: buz mavisi-yeşil",
            Color(0xFF19E3B1), Color(0xFF9CFFE4), Color(0xFF12C99B), Color(0xFF07735A),
            Color(0xFFC8FFF0), Color(0xFFA8FFE6), Color(0xFF04171A), Color(0xFF0E8C73), Color(0xFF05302C),
            Color(0xFF030F10), Color(0xFF12D6A6)),
        CarTheme("gold", "Altın Lüks", "Siyah deri, altın detaylar",
            Color(0xFFE8B84A), Color(0xFFFFE3A3), Color(0xFFD4A23A), Color(0xFF7A5512),
            Color(0xFFFFF0CC), Color(0xFFF3DDA8), Color(0xFF151008), Color(0xFF8C6418), Color(0xFF2E2108),
            Color(0xFF0B0904), Color(0xFFD9A53A)),
        CarTheme("carbon", "Karbon Gri", "Sade, gümüş ve beyaz göstergeler",
            Color(0xFFCFD8E3), Color(0xFFFFFFFF), Color(0xFF8A96A8), Color(0xFF3E4756),
            Color(0xFFFFFFFF), Color(0xFFD8DEE8), Color(0xFF0E1116), Color(0xFF4A5566), Color(0xFF1A1F27),
            Color(0xFF07080A), Color(0xFF9AA4B2)),
    )

    /**
     * Because index is snapshot state, readers of current also read index.intValue, so changing it
     * triggers recomposition of those readers.
     */
    val index: MutableIntState = mutableIntStateOf(0)

    /**
     * Example: index 9 with seven themes clamps to 6, which gives the carbon theme, and -1 clamps
     * to 0, which gives neon.
     */
    val current: CarTheme get() = all[index.intValue.coerceIn(0, all.lastIndex)]
    /**
     * An unknown id makes indexOfFirst return -1, which is raised to 0, so the first theme is
     * selected rather than a failure.
     */
    fun byId(id: String) = all.indexOfFirst { it.id == id }.coerceAtLeast(0)
}
