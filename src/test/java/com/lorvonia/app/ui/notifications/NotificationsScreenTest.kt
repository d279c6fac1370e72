package com.lorvonia.app.ui.notifications

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lorvonia.app.ui.home.HomeViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationsScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun listMarkReadDeleteOneAndDeleteAll() {
        FirebaseFirestore.resetForTest(); FirebaseAuth.resetForTest()
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("viewer@lorvonia.app", "secret1")
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val inbox = FirebaseFirestore.getInstance().collection("users").document(uid).collection("notifications")
        listOf("رد على تعليقك" to 1L, "أعجبه تعليقك" to 2L).forEach { (message, time) ->
            inbox.add(hashMapOf("fromId" to "u2", "fromName" to "سارة", "message" to message, "timestamp" to time,
                "isRead" to false, "type" to "comment_interaction", "animeId" to "7"))
        }
        val opened = mutableListOf<String>()
        val vm = HomeViewModel()
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            NotificationsScreen({}, { id, type -> opened += "$id $type" }, vm)
        }
        compose.onNodeWithText("لديك رسائل جديدة غير مقروءة").assertExists()
        compose.onNodeWithText("رد على تعليقك").performClick()
        compose.waitForIdle()
        assertEquals(listOf("7 comment_interaction"), opened)
        assertEquals(1, vm.notifUnreadCount.value)

        compose.onAllNodesWithContentDescription("حذف").onFirst().performClick()
        compose.onNodeWithText("حذف").performClick()
        compose.onNodeWithText("أعجبه تعليقك").assertDoesNotExist()
        compose.onNodeWithContentDescription("حذف الكل").performClick()
        compose.onNodeWithText("حذف الكل").performClick()
        compose.onNodeWithText("لا توجد تنبيهات").assertExists()
    }
}
