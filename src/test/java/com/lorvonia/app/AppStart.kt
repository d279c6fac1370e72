/*
 * A runnable start check rather than an assertion test. It launches MainActivity, advances past
 * the splash, prints every text and input value found under all semantics roots, and saves a PNG
 * of the window. NATIVE graphics mode lets view.draw produce real pixels, and the fixed qualifiers
 * give every run the same screen.
 */
package com.lorvonia.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): `mvn -q test -Dtest=AppStart`. Starts MainActivity as the launcher does, lets the
 * splash run, prints the texts on screen and writes target/app-start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class AppStart {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        // Unlike launchPastSplash, no notification flag is written here, so the screen is whatever
        // a fresh start shows.
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.mainClock.advanceTimeBy(7_000)
        compose.waitForIdle()
        // Each dialog or popup is a root of its own, so all roots are walked.
        val roots = compose.onAllNodes(isRoot()).fetchSemanticsNodes()
        println("Lorvonia: texts on screen")
        roots.forEach { printTexts(it) }
        val file = File("target/app-start.png")
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            // At 360x720 dp and xhdpi (2x), the screen is 720x1440 px.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // PNG is lossless, so the quality of 100 has no effect.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Lorvonia: screenshot ${file.absolutePath}")
        scenario.close()
    }

    private fun printTexts(node: SemanticsNode) {
        // Editable text is printed in brackets to set field contents apart from plain text.
        // Children are visited depth-first.
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("  [${it.text}]") }
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("  ${it.text}") }
        node.children.forEach { printTexts(it) }
    }
}
