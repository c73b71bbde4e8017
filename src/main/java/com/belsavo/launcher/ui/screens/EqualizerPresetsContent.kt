/*
 * Fills a lazy list with equalizer pills: a custom entry, then one per preset index. The selected
 * pill follows Prefs.eqPreset, and each click writes Prefs, enables the equalizer and ends with
 * pushEqualizer.
 */
package com.belsavo.launcher.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Tune
import com.belsavo.launcher.data.Prefs
import com.belsavo.launcher.media.Equalizers
import com.belsavo.launcher.ui.PillButton

internal class EqualizerPresetsContent(private val info: Equalizers.Info, private val ctx: Context) :
    (LazyListScope) -> Unit {
    override fun invoke(it: LazyListScope) {
        it.item {
            // Any negative preset counts as custom; picking it stores -1 and keeps the saved band
            // levels.
            PillButton("Özel", Icons.Filled.Tune, selected = Prefs.eqPreset.intValue < 0, onClick = {
                Prefs.setEqPreset(-1); Prefs.setEqEnabled(true); pushEqualizer()
            })
        }
        // Preset levels are stored only if their count equals info.bands, so a 4-level preset
        // against 5 bands keeps the old bands.
        it.items(info.presets.indices.toList()) { i ->
            PillButton(
                presetTr(info.presets[i]),
                selected = Prefs.eqPreset.intValue == i,
                onClick = {
                    Prefs.setEqPreset(i); Prefs.setEqEnabled(true)
                    Equalizers.presetLevels(ctx, i)
                        .takeIf { l -> l.size == info.bands }
                        ?.let { Prefs.setEqBands(it) }
                    pushEqualizer()
                })
        }
    }
}
