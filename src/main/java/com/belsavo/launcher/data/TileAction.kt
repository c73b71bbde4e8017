package com.belsavo.launcher.data

sealed interface TileAction {
    /**
     * Opens a screen inside the launcher, unlike App.
     */
    data class Open(val screen: Screen) : TileAction

    /** An external app given by its package names, with an optional [web] address. */
    data class App(val packages: List<String>, val web: String?) : TileAction
}
