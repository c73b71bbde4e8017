/*
 * Fills a lazy row with one tappable entry per IPTV list index, counting from 0 through
 * Prefs.iptvLists.size. Each entry's background, icon and label are chosen from its index: sel
 * gets the accent fill, index 0 gets the flag icon, and Prefs.iptvName supplies the text. Taps go
 * through the companion helpers, which build and invoke IptvDeleteRequest or IptvSelect.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.List
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.belsavo.launcher.data.Prefs
import com.belsavo.launcher.ui.accentFill
import com.belsavo.launcher.ui.fs
import com.belsavo.launcher.ui.glass
import com.belsavo.launcher.ui.tap
import com.belsavo.launcher.ui.u

internal class IptvListsRowContent : (LazyListScope) -> Unit {
    /**
     * Caller-owned state that is only passed through to IptvDeleteRequest; this class never reads
     * or writes it itself.
     */
    private val deleting: MutableState<Int?>
    /**
     * Compared with each index to pick the background; a value outside 0..size leaves every entry
     * glass.
     */
    private val sel: Int

    constructor(sel: Int, deleting: MutableState<Int?>) {
        this.sel = sel
        this.deleting = deleting
    }

    override operator fun invoke(lazyRow: LazyListScope) {
        // Indices 0..size inclusive: one entry more than the stored lists
        val lists: List<Int> = (0..Prefs.iptvLists.size).toList()
        // With two stored lists, lists is [0, 1, 2] and three entries render.
        lazyRow.items(lists.size) { idx: Int ->
            val l: Int = lists[idx]
            Row(
                (if (l == sel) Modifier.height(u(56)).accentFill(
                        u(16)
                    ) else Modifier.height(u(56)).glass(u(16))).tap({
                        // The first handler routes this index to requestDelete, and the trailing
                        // one routes it to select.
                        IptvListsRowContent.requestDelete(deleting, l)
                    }) { IptvListsRowContent.select(l) }
                    .padding(horizontal = u(20)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    if (l == 0) Icons.Filled.Flag else Icons.Filled.List,
                    null,
                    Modifier.size(u(28)),
                    tint = Color.White
                )
                Spacer(Modifier.width(u(10)))
                Text(
                    Prefs.iptvName(l),
                    color = Color.White,
                    fontSize = fs(22),
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1
                )
            }
        }
    }

    companion object {
        /**
         * Builds a delete request for index l and invokes it at once.
         */
        private fun requestDelete(deleting: MutableState<Int?>, l: Int) {
            IptvDeleteRequest(deleting, l)()
        }

        private fun select(l: Int) {
            IptvSelect(l)()
        }
    }
}
