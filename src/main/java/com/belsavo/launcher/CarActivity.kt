package com.belsavo.launcher

import android.os.Bundle
import android.util.Log
import com.belsavo.launcher.ui.Fx

/** Same UI as [MainActivity], with low-cost effect drawing switched on. */
class CarActivity : MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        Fx.low = true
        Log.i("CMTEST", "car screen light drawing on")
        super.onCreate(savedInstanceState)
    }
}
