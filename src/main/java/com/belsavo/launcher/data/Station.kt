/*
 * Radio station record; RadioStore saves its five fields per line.
 */
package com.belsavo.launcher.data

data class Station(
    val id: String,
    val name: String,
    val url: String,
    val favicon: String,
    val tags: String,
)
