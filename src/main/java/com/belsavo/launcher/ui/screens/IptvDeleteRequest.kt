/*
 * Marks list index i as pending deletion, but only when i is above zero.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableState

internal class IptvDeleteRequest(val deleting: MutableState<Int?>, val i: Int) : () -> Unit { override fun invoke() { if (i > 0) deleting.value = i } }
