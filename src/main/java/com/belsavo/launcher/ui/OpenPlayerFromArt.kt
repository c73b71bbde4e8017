package com.belsavo.launcher.ui

import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.Screen

// Dotknięcie okładki też otwiera player.
private object OpenPlayerFromArt : () -> Unit { override fun invoke() { Nav.go(Screen.PLAYER) } }
