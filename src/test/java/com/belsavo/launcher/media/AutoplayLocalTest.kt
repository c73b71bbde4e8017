package com.belsavo.launcher.media

import androidx.compose.ui.test.onAllNodesWithText
import com.belsavo.launcher.AppTest
import com.belsavo.launcher.data.Nav
import com.belsavo.launcher.data.Screen
import org.junit.Assert.assertEquals
import org.junit.Test

class AutoplayLocalTest : AppTest() {
    @Test fun a() {
        grant()
        launch("autoplay" to "local")
        until(what = "playing") { AudioPlayer.playing.value }
        assertEquals(Screen.PLAYER, Nav.screen)
        repeat(10) {
            println("pos ${AudioPlayer.position()} dur ${AudioPlayer.duration()} idx ${AudioPlayer.index.intValue} ${AudioPlayer.title.value} spectrum ${Spectrum.live()} ${Spectrum.levelsAt()?.take(6)}")
            settle(500)
        }
        println("titles " + compose.onAllNodesWithText("Anadolu", substring = true).fetchSemanticsNodes().size)
        logs().forEach { println("LOG $it") }
    }
    @Test fun b() {
        grant()
        launch("autoplay" to "radio")
        until(what = "playing") { AudioPlayer.playing.value && AudioPlayer.currentId.value.startsWith("radio") }
        repeat(6) {
            println("B pos ${AudioPlayer.position()} dur ${AudioPlayer.duration()} idx ${AudioPlayer.index.intValue} ${AudioPlayer.title.value} spectrum ${Spectrum.live()} ${Spectrum.levelsAt()?.take(6)}")
            settle(500)
        }
        logs().forEach { println("LOGB $it") }
    }
}
