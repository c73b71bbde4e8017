/*
 * Initialises preferences when the process starts and supplies the app-wide image loader, which
 * crossfades images and can decode frames from video files.
 */
package com.belsavo.launcher

import android.app.Application
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.VideoFrameDecoder
import com.belsavo.launcher.data.Prefs

class BelsaVoApp : Application(), ImageLoaderFactory {

    override fun onCreate() {
        super.onCreate()
        // Application.onCreate runs before any activity starts, so Prefs is ready before
        // MainActivity reads it.
        Prefs.init(this)
    }

    // Image loader that can also decode frames from video files.
    override fun newImageLoader(): ImageLoader = ImageLoader.Builder(this)
        .components {
            add(VideoFrameDecoder.Factory())
        }
        .crossfade(true)
        .build()
}
