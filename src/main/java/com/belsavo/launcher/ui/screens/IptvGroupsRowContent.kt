package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.belsavo.launcher.ui.PillButton

internal class IptvGroupsRowContent
    (
    private val groups: List<String>,
    private val selectedGroup: MutableState<String>
) : (LazyListScope) -> Unit {
    override operator fun invoke(lazyRow: LazyListScope) {
        lazyRow.items(groups.size) { idx: Int ->
            val g: String = groups[idx]
            // A pill is active when its text equals selectedGroup's value, so duplicate group
            // names light up together.
            PillButton(g, active = g == selectedGroup.value) {
                selectedGroup.value = g
            }
        }
    }
}
