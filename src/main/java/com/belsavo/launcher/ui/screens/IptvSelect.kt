/*
 * Forwards the captured list index to Prefs.selectIptv when invoked.
 */
package com.belsavo.launcher.ui.screens

import com.belsavo.launcher.data.Prefs

internal class IptvSelect(val i: Int) : () -> Unit { override fun invoke() { Prefs.selectIptv(i) } }
