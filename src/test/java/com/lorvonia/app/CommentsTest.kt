/*
 * A Robolectric test of comments and replies on one title, driven from the app's start as three
 * accounts in turn. Sora posts, Rin votes and replies, the admin deletes the reply, and Sora
 * deletes her comment. After each step it checks both the screen and the Firestore documents under
 * animes/7/comments. These checks cover likes, dislikes, dislikedBy, replyCount and the
 * notifications stored for Sora. Buttons carry icons rather than text, so they are found by role
 * and position, and the order of a comment's clickables matters.
 */
package com.lorvonia.app

import android.content.Context
import android.net.Uri
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.firestore.FirebaseFirestore
import com.lorvonia.app.ui.detail.ADMIN_EMAIL
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Comments and replies from the app's start: two accounts, one title. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp")
class CommentsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val db get() = FirebaseFirestore.getInstance()
    /**
     * The document id "7" matches the title document the test writes.
     */
    private val comments get() = db.collection("animes").document("7").collection("comments")

    /** Signs in, starts the app and opens the title's comments from Home and Detail. */
    private fun openComments(email: String): ActivityScenario<MainActivity> {
        // Signing out first lets each call switch accounts between scenarios.
        FirebaseAuth.getInstance().signOut()
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1")
        // Avatars from 127.0.0.1 (nothing listens there), not the default avatar's outside host
        FirebaseAuth.getInstance().currentUser!!.updateProfile(UserProfileChangeRequest.Builder().setPhotoUri(Uri.parse("http://127.0.0.1:9/a.png")).build())
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.mainClock.advanceTimeBy(7_000)
        compose.onAllNodesWithText("المسافر").onFirst().performClick()
        // Detail's lazy list is scrolled until the comments entry is reachable.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("التعليقات"))
        compose.onNodeWithText("التعليقات").performClick()
        return scenario
    }

    /** The clickable parts of the listed comments (avatar, like, dislike, replies, delete), the sheet's after the list's. */
    private fun buttons() = compose.onAllNodes(hasClickAction() and hasAnyAncestor(hasScrollToIndexAction()))

    /** The last input field and the send button on its row. */
    private fun send(text: String) {
        // When the reply sheet is open, the last field is the sheet's; otherwise it is the comment
        // box.
        val field = compose.onAllNodes(hasSetTextAction()).onLast()
        // Replacement rather than input, so any earlier text is cleared first.
        field.performTextReplacement(text)
        clickOnRowOf(field)
    }

    /** The last clickable on the given node's row, other than an input field. */
    private fun clickOnRowOf(node: SemanticsNodeInteraction) {
        // A node counts as on the row when its vertical centre falls between the row's top and
        // bottom; the last such node in semantics order is clicked.
        val row = node.fetchSemanticsNode().boundsInRoot
        compose.onAllNodes(hasClickAction() and !hasSetTextAction() and SemanticsMatcher("on the node's row") {
            it.boundsInRoot.center.y in row.top..row.bottom
        }).onLast().performClick()
    }

    /**
     * The messages of the notifications stored for Sora.
     */
    private fun notes() = db.collection("users").document("uid-sora").collection("notifications").get().result.documents.map { it.getString("message") }

    @Test
    fun twoAccountsDiscussOneTitle() {
        // Both stores are reset inside the test itself, since this class has no @Before.
        FirebaseAuth.resetForTest(); FirebaseFirestore.resetForTest()
        FirebaseAuth.createAccountForTest("uid-sora", "sora@lorvonia.app", "secret1", "Sora")
        FirebaseAuth.createAccountForTest("uid-rin", "rin@lorvonia.app", "secret1", "Rin")
        FirebaseAuth.createAccountForTest("uid-admin", ADMIN_EMAIL, "secret1", "Admin")
        db.collection("animes").document("7").set(hashMapOf("id" to 7, "title" to "المسافر", "category" to "أفلام"))
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("lorvonia_prefs", Context.MODE_PRIVATE)
            .edit().putBoolean("notification_asked", true).commit()

        var scenario = openComments("sora@lorvonia.app")
        // A text of only spaces posts nothing, and the empty-state text stays.
        send("   ")
        compose.onNodeWithText("لا توجد نقاشات بعد").assertExists()
        assertEquals(0, comments.get().result.documents.size)
        send("أول نقاش")
        compose.onNodeWithText("أول نقاش").assertExists()
        val id = comments.get().result.documents.single().id
        scenario.close()

        // Rin: like, take it back, like again, then dislike
        scenario = openComments("rin@lorvonia.app")
        // On someone else's comment the four are avatar, like, dislike and replies, in that order;
        // the indices below rely on it.
        assertEquals(4, buttons().fetchSemanticsNodes().size) // no delete on Sora's comment
        val like = buttons()[1]
        // waitForIdle comes before reading the store, so the vote has been written.
        like.performClick(); compose.waitForIdle()
        like.assert(hasText("1"))
        assertEquals(1L, comments.document(id).get().result.getLong("likes"))
        // A second like by the same user withdraws it.
        like.performClick(); compose.waitForIdle()
        assertEquals(0L, comments.document(id).get().result.getLong("likes"))
        // Like, then dislike: likes go from 0 to 1, then the dislike brings them back to 0 and
        // sets dislikes to 1, so a dislike replaces a like.
        like.performClick(); buttons()[2].performClick(); compose.waitForIdle()
        val voted = comments.document(id).get().result
        assertEquals(listOf(0L, 1L), listOf(voted.getLong("likes"), voted.getLong("dislikes")))
        assertEquals(listOf("uid-rin"), voted.get("dislikedBy"))

        // A reply in the sheet raises the count; a reply's reply icon sets the "رد على" bar, its close hides it
        buttons()[3].performClick()
        send("رد من رين")
        compose.onNodeWithText("رد من رين").assertExists()
        assertEquals(1L, comments.document(id).get().result.getLong("replyCount"))
        // Counted from the end, because the sheet's buttons follow the list's.
        buttons().let { it[it.fetchSemanticsNodes().size - 2] }.performClick() // the reply's reply icon
        clickOnRowOf(compose.onNodeWithText("رد على Rin"))
        compose.onNodeWithText("رد على Rin").assertDoesNotExist()
        // The like notification is still expected even though the like was later withdrawn.
        assertEquals(true, notes().contains("أعجبه تعليقك في المسافر"))
        assertEquals(true, notes().contains("قام بالرد على تعليقك في المسافر: رد من رين"))
        scenario.close()

        // The admin deletes Rin's reply: the count drops
        scenario = openComments(ADMIN_EMAIL)
        // Unlike Rin, the admin gets a delete button on the reply, and it is the last clickable.
        buttons()[3].performClick()
        buttons().onLast().performClick() // the reply's delete
        compose.onNodeWithText("رد من رين").assertDoesNotExist()
        assertEquals(0L, comments.document(id).get().result.getLong("replyCount"))
        scenario.close()

        // Sora deletes her own comment
        openComments("sora@lorvonia.app")
        // On her own comment there is a delete button, and it is the last clickable.
        buttons().onLast().performClick()
        // The confirm dialog's "حذف" is the last node with that text.
        compose.onAllNodesWithText("حذف").onLast().performClick()
        compose.onNodeWithText("أول نقاش").assertDoesNotExist()
        assertEquals(0, comments.get().result.documents.size)
    }
}
