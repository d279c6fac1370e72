/*
 * Robolectric tests of MainActivity from a signed-out cold start, covering the splash timing,
 * sign-up through the username step to Home, Login's refusals, and the one-time notification
 * prompt. Each test resets auth and Firestore first, and every launched scenario is recorded so
 * that @After closes them all. The notification flag is set before launching, because otherwise
 * the prompt shows over the screen under test.
 */
package com.lorvonia.app

import android.Manifest
import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app started as Android starts it: splash, Login and sign-up, the notification prompt. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A getter, so every use reads the current shared preferences.
     */
    private val prefs get() = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("lorvonia_prefs", Context.MODE_PRIVATE)

    private val scenarios = mutableListOf<ActivityScenario<MainActivity>>()

    @Before
    fun signedOut() {
        FirebaseAuth.resetForTest()
        FirebaseFirestore.resetForTest()
    }

    @After
    fun close() = scenarios.forEach { it.close() }

    private fun launch() = ActivityScenario.launch(MainActivity::class.java).also { scenarios += it }

    /** Launches MainActivity (the notification prompt already answered unless [asked] is false) and runs the splash. */
    private fun start(asked: Boolean = true): ActivityScenario<MainActivity> {
        // commit() is synchronous, so the flag is stored before MainActivity starts.
        prefs.edit().putBoolean("notification_asked", asked).commit()
        return launch().also { compose.mainClock.advanceTimeBy(7_000) }
    }

    private fun type(label: String, text: String) = compose.onNodeWithText(label).performTextInput(text)

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    @Test
    fun signedOutTheSplashHandsOverToLogin() {
        prefs.edit().putBoolean("notification_asked", true).commit()
        launch()
        // At 5 s the splash is still up and Login is not yet shown; 2 s more hands over to Login.
        compose.mainClock.advanceTimeBy(5_000)
        compose.onNodeWithText("PLAYFUL TECH").assertExists()
        compose.onNodeWithText("تسجيل الدخول").assertDoesNotExist()
        compose.mainClock.advanceTimeBy(2_000)
        compose.onNodeWithText("تسجيل الدخول").assertIsDisplayed()
        compose.onNodeWithText("PLAYFUL TECH").assertDoesNotExist()
        // Login is a full-screen route: no bottom bar.
        compose.onNodeWithText("الرئيسية").assertDoesNotExist()
    }

    @Test
    fun signUpGoesThroughTheUsernameStepToHome() {
        start()
        click("ليس لديك حساب؟ أنشئ حساباً")
        type("الاسم", "Sora")
        type("البريد الإلكتروني", "sora@lorvonia.app")
        type("كلمة المرور", "secret1")
        type("تأكيد كلمة المرور", "secret1")
        click("إنشاء حساب")
        // Creating the account leads to the username step, and the display name is already set
        // from the name field at this point.
        compose.onNodeWithText("اختر اسم المستخدم").assertIsDisplayed()
        val user = FirebaseAuth.getInstance().currentUser!!
        assertEquals("Sora", user.displayName)

        type("اسم المستخدم", "sora")
        click("متابعة")
        // One second on the clock lets the username write and the move to Home finish.
        compose.mainClock.advanceTimeBy(1_000)
        // .result is read at once, expecting the get to be complete.
        val doc = FirebaseFirestore.getInstance().collection("users").document(user.uid).get().result
        assertEquals("sora", doc.getString("username"))
        // Home's route: Login is gone and the bottom bar, hidden on the auth routes, is shown.
        compose.onNodeWithText("اختر اسم المستخدم").assertDoesNotExist()
        compose.onNodeWithText("الرئيسية").assertIsDisplayed()
    }

    @Test
    fun loginRefusesAnEmptyFieldAWrongPasswordAndGoogleWithoutPlayServices() {
        // The account exists, so the later failure comes from the password, not from a missing
        // user.
        FirebaseAuth.createAccountForTest("uid-sora", "sora@lorvonia.app", "secret1")
        start()
        type("البريد الإلكتروني", "sora@lorvonia.app")
        // Only the email is filled, so Login's own empty-field check answers.
        click("دخول")
        compose.onNodeWithText("يرجى إدخال البريد الإلكتروني وكلمة المرور").assertIsDisplayed()

        type("كلمة المرور", "wrong-password")
        click("دخول")
        // The auth error message is shown exactly as it comes, and the user stays signed out on
        // Login.
        compose.onNodeWithText("The password is invalid or the user does not have a password.").assertIsDisplayed()
        compose.onNodeWithText("تسجيل الدخول").assertIsDisplayed()
        assertNull(FirebaseAuth.getInstance().currentUser)

        click("المتابعة بحساب Google")
        // No Play services here: one-tap fails and the screen shows why.
        compose.waitUntil(5_000) {
            compose.onAllNodesWithText("SignIn.API is not available on this device", substring = true).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun theNotificationPromptShowsOnceAndItsButtonRecordsTheFlag() {
        val scenario = start(asked = false)
        compose.onNodeWithText("هل تريد تفعيل الإشعارات؟").assertIsDisplayed()
        click("تفعيل")
        compose.onNodeWithText("هل تريد تفعيل الإشعارات؟").assertDoesNotExist()
        assertTrue(prefs.getBoolean("notification_asked", false))
        // The activity's shadow records the runtime permission that the button requested.
        scenario.onActivity { assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(it).lastRequestedPermission.requestedPermissions[0]) }
        scenario.close()

        // A second launch in the same test: the flag is now stored, so the prompt stays away and
        // Login shows.
        launch()
        compose.mainClock.advanceTimeBy(7_000)
        compose.onNodeWithText("تسجيل الدخول").assertIsDisplayed()
        compose.onNodeWithText("هل تريد تفعيل الإشعارات؟").assertDoesNotExist()
    }
}
