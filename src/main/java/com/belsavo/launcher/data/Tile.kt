/*
 * Tile record pairing a label, drawable icon and size with an action.
 */
package com.belsavo.launcher.data

data class Tile(
    val id: String,
    val label: String,
    val icon: Int,
    val iconSize: Int,
    val action: TileAction,
)
