/*
 * Handles the URL submit. It checks the trimmed input, then loads its channels in a coroutine with
 * busy set around the load.
 */
package com.belsavo.launcher.ui.screens

import androidx.compose.runtime.MutableState
import com.belsavo.launcher.data.IptvRepo
import com.belsavo.launcher.data.Prefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Input not starting with "http" only sets an error and loads nothing. An empty channel list also
 * gives an error. Otherwise the trimmed URL is saved, with a blank name getting the same "Listem
 * N" default as file import.
 */
internal class AddIptvUrlClick(val scope: CoroutineScope, val url: MutableState<String>, val error: MutableState<String>, val name: MutableState<String>, val busy: MutableState<Boolean>, val onDone: () -> Unit) : () -> Unit { override fun invoke() { val u = url.value.trim(); if (!u.startsWith("http")) { error.value = "Geçerli bir adres girin ya da dosyadan seçin."; } else { scope.launch { busy.value = true; val ch = IptvRepo.load(u, true); busy.value = false; if (ch.isEmpty()) error.value = "Bu adreste kanal bulunamadı." else { Prefs.addIptvList(name.value.ifBlank { "Listem " + (Prefs.iptvLists.size + 1) }, u); onDone() } } } } }
