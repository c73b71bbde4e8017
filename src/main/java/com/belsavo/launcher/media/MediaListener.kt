package com.belsavo.launcher.media

import android.service.notification.NotificationListenerService

/** Bildirim dinleyici servisi; kendi davranışı yok. */
class MediaListener : NotificationListenerService()
