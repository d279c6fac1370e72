/*
 * Helpers shared by the Robolectric UI tests. They cover a rule that drains the main looper after
 * each compose test, a launcher that opens MainActivity already past the notification prompt and
 * the splash, and a polling wait for work that finishes off the main thread.
 */
package com.lorvonia.app

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Outermost rule of a compose test class: once the screen and the compose rule have let go, the main looper runs what
 * they left, or Compose's global snapshot dispatcher, posted there and dropped by Robolectric, stays stuck for every
 * later test.
 */
fun mainLooperDrain() = object : ExternalResource() { override fun after() = shadowOf(Looper.getMainLooper()).idle() }

/** MainActivity started as Android starts it, its one-time notification prompt already answered, past the splash. */
fun launchPastSplash(compose: ComposeTestRule): ActivityScenario<MainActivity> {
    // commit() writes synchronously, so the flag is stored before MainActivity reads it at launch.
    ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("lorvonia_prefs", Context.MODE_PRIVATE)
        .edit().putBoolean("notification_asked", true).commit()
    // 7 s on the compose clock passes the splash: AppStartTest shows Login is not up at 5 s but is
    // at 7 s.
    return ActivityScenario.launch(MainActivity::class.java).also { compose.mainClock.advanceTimeBy(7_000) }
}

/** Runs the main looper in 100 ms steps, at most [tries] times, until [condition] holds (for work off the main thread). */
fun ComposeTestRule.idleUntil(tries: Int = 100, condition: () -> Boolean) {
    // With the default 100 tries, the looper gets about 10 s of simulated time. The final assert
    // fails the test if the condition still does not hold.
    repeat(tries) {
        waitForIdle()
        if (condition()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // A short real sleep lets background threads make progress between looper steps.
        Thread.sleep(20)
    }
    assertTrue(condition())
}
