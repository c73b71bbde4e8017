package com.belsavo.launcher.screens

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import org.junit.Test

class DebugTmpTest : ScreenTest() {
    @Test fun dbg() {
        start("screen" to "SETTINGS")
        val list = compose.onAllNodes(hasScrollAction())[0]
        repeat(8) {
            println("DBG $it ${list.fetchSemanticsNode().boundsInRoot} ${texts()}")
            list.performTouchInput { swipeUp(bottom * 0.7f, bottom * 0.4f, 2000) }
            settle(1000)
        }
    }
}
