package com.belsavo.launcher.screens

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import org.junit.Test

class DebugTmpTest : ScreenTest() {
    private fun dump(tag: String) {
        val l = compose.onAllNodes(hasScrollAction()).fetchSemanticsNodes().map { it.boundsInRoot }
        val e = compose.onAllNodesWithText("Etkinleştir", useUnmergedTree = true).fetchSemanticsNodes().map { it.boundsInRoot }
        val k = compose.onAllNodesWithText("Kartla öde (Shopier)", useUnmergedTree = true).fetchSemanticsNodes().map { it.boundsInRoot }
        println("DBG $tag lists=$l etk=$e kart=$k clock=${compose.mainClock.currentTime}")
    }
    @Test fun dbg() {
        start("screen" to "LICENSE")
        dump("start")
        val list = compose.onAllNodes(hasScrollAction())[0]
        list.performTouchInput { swipeUp(bottom * 0.7f, bottom * 0.4f, 2000) }
        dump("after swipe"); settle(1000); dump("settled")
        list.performTouchInput { swipeUp(bottom * 0.9f, bottom * 0.1f) }
        dump("after fast swipe"); settle(1000); dump("settled")
    }
}
