/*
 * Imports a chosen file as a channel list. The busy flag is set for the duration of
 * IptvRepo.importFile. A null result shows an error. Otherwise the returned value is saved through
 * Prefs.addIptvList and onDone runs.
 */
package com.belsavo.launcher.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.belsavo.launcher.data.IptvRepo
import com.belsavo.launcher.data.Prefs

/**
 * A blank name falls back to "Listem " plus the current list count plus one, so with two lists
 * saved the new one is named "Listem 3".
 */
internal class AddIptvFileImport(val ctx: Context, val name: MutableState<String>, val onDone: () -> Unit, val busy: MutableState<Boolean>, val error: MutableState<String>, val uri: Uri) { suspend fun load() { busy.value = true; val saved = IptvRepo.importFile(ctx, uri, name.value); busy.value = false; if (saved == null) error.value = "Dosyada kanal bulunamadı (M3U/M3U8 olmalı)." else { Prefs.addIptvList(name.value.ifBlank { "Listem " + (Prefs.iptvLists.size + 1) }, saved); onDone() } } }
