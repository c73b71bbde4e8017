package com.belsavo.launcher.ui

import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.Screen

// Mini-player otwiera pełny ekran playera.
private object OpenPlayerFromMiniPlayer : () -> Unit { override fun invoke() { Nav.go(Screen.PLAYER) } }
