/*
 * Seeds one account, its user document, title 7 and two unread notifications about that title,
 * then launches the app signed out and signs in through the Login form. The test then checks, in
 * order, the bell's unread count, opening a notification into the title's Detail, the count
 * dropping after that read, deleting one entry and deleting all. Each step depends on the state
 * the one before left.
 */
package com.lorvonia.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The notifications centre from the app's start: notifications written to users/{uid}/notifications. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class NotificationsTest {
    @get:Rule(order = 0)
    val drain = mainLooperDrain()
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()
    /**
     * Nullable because the activity is launched inside the test, after seeding; close skips it if
     * the launch never happened.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    @After
    fun close() { scenario?.close() }

    @Test
    fun bellListReadOpenDeleteAndDeleteAll() {
        FirebaseAuth.resetForTest()
        FirebaseFirestore.resetForTest()
        FirebaseAuth.createAccountForTest("u1", "viewer@lorvonia.app", "secret1")
        val db = FirebaseFirestore.getInstance()
        db.collection("users").document("u1").set(hashMapOf("username" to "viewer"))
        db.collection("animes").document("7").set(hashMapOf("id" to 7, "title" to "Tom Chase", "description" to "مطاردة لا تنتهي"))
        val inbox = db.collection("users").document("u1").collection("notifications")
        // Timestamps 1 and 2 set the order: the second message is newer, so it is listed first,
        // and it is the one the first delete button removes below.
        listOf("رد على تعليقك في Tom Chase" to 1L, "أعجبه تعليقك في Tom Chase" to 2L).forEach { (message, time) ->
            inbox.add(hashMapOf("fromId" to "u2", "fromName" to "سارة", "message" to message, "timestamp" to time,
                "isRead" to false, "type" to "comment_interaction", "animeId" to "7"))
        }
        scenario = launchPastSplash(compose)
        // Each back press is followed by a second of virtual time so the navigation settles before
        // the next assertion.
        val back = { scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }; compose.mainClock.advanceTimeBy(1_000) }

        // signed in through Login: Home starts the user's listeners then, and the bell shows the unread count
        compose.onNodeWithText("البريد الإلكتروني").performTextInput("viewer@lorvonia.app")
        compose.onNodeWithText("كلمة المرور").performTextInput("secret1")
        compose.onNodeWithText("دخول").performClick()
        compose.mainClock.advanceTimeBy(1_000)
        compose.onNodeWithText("2").assertExists()
        compose.onNodeWithContentDescription("الإشعارات").performClick()
        compose.onNodeWithText("لديك رسائل جديدة غير مقروءة").assertExists()
        compose.onNodeWithText("رد على تعليقك في Tom Chase").performClick()
        compose.onNodeWithText("مطاردة لا تنتهي").assertExists() // the title's Detail
        // Two backs: Detail back to the notifications list, then the list back to Home, where the
        // bell shows the count again.
        back(); back()
        compose.onNodeWithText("1").assertExists() // one left unread

        compose.onNodeWithContentDescription("الإشعارات").performClick()
        // The icon only asks; the text button of the same name that follows confirms. Deleting all
        // works the same way.
        compose.onAllNodesWithContentDescription("حذف").onFirst().performClick()
        compose.onNodeWithText("حذف").performClick()
        compose.onNodeWithText("أعجبه تعليقك في Tom Chase").assertDoesNotExist()
        compose.onNodeWithText("رد على تعليقك في Tom Chase").assertExists()
        compose.onNodeWithContentDescription("حذف الكل").performClick()
        compose.onNodeWithText("حذف الكل").performClick()
        compose.onNodeWithText("لا توجد تنبيهات").assertExists()
    }
}
