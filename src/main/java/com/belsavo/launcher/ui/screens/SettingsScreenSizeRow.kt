/*
 * Shows a horizontally scrolling row of pill buttons, one per screen-size option, and saves the
 * tapped option through Prefs.setScreenInches.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow

import com.belsavo.launcher.data.Prefs
import com.belsavo.launcher.ui.PillButton
import com.belsavo.launcher.ui.u

import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.SettingsScreenSizeRow() {
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(u(10))
    ) {
        // 0 means the screen size is detected automatically
        val options = listOf(0, 7, 8, 9, 10, 11, 12, 13)

        items(options.size) { index ->
            val inches = options[index]

            // A value of 0 gets a word label, and the rest get the number followed by an inch
            // mark, for example 9 becomes 9".
            val label = if (inches == 0) {
                "Otomatik"
            } else {
                "$inches\""
            }

            // The list values are distinct, so one pill is highlighted when the stored value is in
            // the list and none otherwise.
            val selected = Prefs.screenInches.intValue == inches

            PillButton(
                text = label,
                selected = selected
            ) {
                Prefs.setScreenInches(inches)
            }
        }
    }
}
