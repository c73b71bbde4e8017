package com.belsavo.launcher.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class AddIptvPickFile(val picker: ManagedActivityResultLauncher<Array<String>, Uri?>) : () -> Unit { override fun invoke() { picker.launch(arrayOf("*/*")) } }
