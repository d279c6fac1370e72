/*
 * Drives an exception thrown on the main looper through MainActivity's crash path and checks every
 * place it surfaces. The default uncaught-exception handler in force while MainActivity runs must
 * kill the process and start CrashActivity with a CRASH_ID extra. CrashActivity must show the
 * message, the stack trace, the signed-in email and the manifest version, and it must store a
 * report under crash_reports holding the reason, user id, version and RAM use. The previous
 * default handler is saved first and restored in finally, so later tests do not inherit the one
 * the app set.
 */
package com.lorvonia.app

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Process
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess

@RunWith(RobolectricTestRunner::class)
class CrashTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun mainThreadExceptionBringsUpTheCrashScreenAndSendsTheReport() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        FirebaseAuth.resetForTest()
        FirebaseFirestore.resetForTest()
        FirebaseAuth.createAccountForTest("u1", "viewer@lorvonia.app", "secret123")
        FirebaseAuth.getInstance().signInWithEmailAndPassword("viewer@lorvonia.app", "secret123")
        app.getSharedPreferences("lorvonia_prefs", Context.MODE_PRIVATE).edit().putBoolean("notification_asked", true).commit()

        val previous = Thread.getDefaultUncaughtExceptionHandler()
        try {
            ActivityScenario.launch(MainActivity::class.java).use {
                // Moves the compose clock past the app's opening delay, so the crash lands once
                // MainActivity is on its main content.
                compose.mainClock.advanceTimeBy(7_000)
                // Clears what the launch itself started, so the nextStartedActivity read after the
                // crash can only be the one the handler started.
                shadowOf(app).clearNextStartedActivities()
                Handler(Looper.getMainLooper()).post { throw IllegalStateException("انهيار تجريبي") }
                // Robolectric's idle rethrows the exception from the posted runnable; runCatching
                // keeps it so the same Throwable can be handed to the handler, and the !! fails
                // the test if nothing was thrown.
                val thrown = runCatching { shadowOf(Looper.getMainLooper()).idle() }.exceptionOrNull()!!
                // what the runtime does with an exception that leaves the main looper
                Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Looper.getMainLooper().thread, thrown)
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
        // The handler must end the process after starting CrashActivity; wasKilled records that
        // kill for the current pid.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(CrashActivity::class.java.name, intent.component!!.className)

        // CrashActivity is built from the exact intent the handler started, so its extras,
        // CRASH_ID among them, reach it unchanged.
        val crash = Robolectric.buildActivity(CrashActivity::class.java, intent).setup().get()
        compose.onNodeWithText("انهيار تجريبي").assertExists()
        // A substring match, because the trace node's text begins with the exception's class and
        // message and goes on past them.
        compose.onNodeWithText("java.lang.IllegalStateException: انهيار تجريبي", substring = true).assertExists()
        compose.onNodeWithText("viewer@lorvonia.app").assertExists()
        compose.onNodeWithText("1.0 (1)").assertExists() // the manifest's version
        compose.onNodeWithText("تم إرسال التقرير").assertExists()
        // The document id is the intent's CRASH_ID, which ties the report on screen to the one
        // saved in Firestore.
        val report = FirebaseFirestore.getInstance().collection("crash_reports")
            .document(intent.getStringExtra("CRASH_ID")!!).get().result
        assertEquals("انهيار تجريبي", report.getString("crashReason"))
        assertEquals("u1", report.getString("userId"))
        // Name and code are checked as a pair; the code is read with getLong because Firestore
        // keeps whole numbers as 64-bit values.
        assertEquals(listOf("1.0", 1L), listOf(report.getString("appVersionName"), report.getLong("appVersionCode")))
        assertTrue(report.getString("ramUsed")!!.endsWith("MB مستخدم"))
        // The pending crash has to be cleared once the report is sent, or the app would report it
        // again.
        assertFalse(LorvoniaCrashHandler.hasPendingCrash(app))

        compose.onNodeWithText("مشاركة التقرير").performScrollTo().performClick()
        // The started activity is a chooser, whose EXTRA_INTENT wraps the send intent that carries
        // the report text.
        val shared = shadowOf(crash).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("السبب: انهيار تجريبي"))
        // Each button is scrolled to before the click because it may sit below the visible part of
        // the crash screen.
        compose.onNodeWithText("إغلاق").performScrollTo().performClick()
        assertTrue(crash.isFinishing)
    }
}
