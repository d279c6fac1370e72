/*
 * Exercises the Profile tab of the running app for two accounts, seeded with user documents, one
 * title, and a favourite and a comment belonging to the first account. startOnProfile signs in
 * before launching, so the app opens already signed in, then waits for the profile screen. The
 * first test edits the account's own name and follows its favourites into Detail. The second makes
 * favourites private, logs out through the confirmation, signs the second account in through Login
 * and opens the first account's profile from its comment.
 */
package com.lorvonia.app

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lorvonia.app.domain.model.Anime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Profile and favourites from the app's start (#15): two accounts, one title in the first's favourites (where Detail's heart puts it)
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @get:Rule(order = 0)
    val drain = mainLooperDrain()
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null
    /**
     * A getter, so each use fetches whatever getInstance returns at that moment rather than an
     * instance captured before the reset in seed.
     */
    private val db get() = FirebaseFirestore.getInstance()
    private val anime = Anime(id = 7, title = "Frieren Journey", description = "A long walk after the hero", category = "أنمي")

    @Before
    fun seed() {
        FirebaseAuth.resetForTest()
        FirebaseFirestore.resetForTest()
        FirebaseAuth.createAccountForTest("u1", "sora@lorvonia.test", "secret1")
        FirebaseAuth.createAccountForTest("u2", "riku@lorvonia.test", "secret1")
        // Both accounts start with public favourites; the second test flips the first account's
        // flag.
        for ((uid, name) in listOf("u1" to "Sora", "u2" to "Riku")) db.collection("users").document(uid)
            .set(mapOf("uid" to uid, "displayName" to name, "username" to name.lowercase(), "isFavoritesPublic" to true))
        db.collection("animes").document("7").set(anime)
        db.collection("users").document("u1").collection("my_favorites").document("7").set(anime)
        // A top-level comment by the first account, with parentId null; the second account later
        // opens the profile from it.
        db.collection("animes").document("7").collection("comments").document("c1")
            .set(mapOf("id" to "c1", "userId" to "u1", "userName" to "Sora", "content" to "Lovely", "parentId" to null, "timestamp" to 1L))
    }

    @After
    fun close() {
        scenario?.close()
    }

    /** Starts the app signed in as [email] and opens the Profile tab. */
    private fun startOnProfile(email: String) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1")
        scenario = launchPastSplash(compose)
        compose.onAllNodesWithText("حسابي").onFirst().performClick()
        show("تابعنا")
    }

    private fun show(text: String) = compose.waitUntil(5_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun ownProfileEditsTheNameAndItsFavouritesOpenDetail() {
        startOnProfile("sora@lorvonia.test")
        compose.onNodeWithText("Sora").assertExists()
        compose.onNodeWithText("لوحة التحكم").assertDoesNotExist()
        // the top bar's second button is the edit toggle
        compose.onAllNodes(hasClickAction())[1].performClick()
        compose.onNode(hasSetTextAction() and hasText("الاسم")).performTextReplacement("Sora Blue")
        compose.onNodeWithText("حفظ").performScrollTo().performClick()
        // saved: the form closes and the header shows the new name
        compose.waitUntil(5_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Sora Blue").assertExists()
        // Reads the stored displayName as well, so the save is proven in the user document and not
        // only in the header.
        assertEquals("Sora Blue", db.collection("users").document("u1").get().result.getString("displayName"))

        compose.onNodeWithText("Frieren Journey").performScrollTo().assertExists()
        compose.onNodeWithText("عرض الكل").performScrollTo().performClick()
        show("مفضلتي")
        compose.onNodeWithText("Frieren Journey").performClick()
        show("A long walk after the hero")
    }

    @Test
    fun logoutAsksFirstAndPrivateFavouritesAreHiddenFromTheSecondAccount() {
        startOnProfile("sora@lorvonia.test")
        compose.onNode(isToggleable()).performScrollTo().performClick()
        show("المفضلة خاصة")
        // Polls the stored flag rather than trusting the switch label alone.
        compose.waitUntil(5_000) { db.collection("users").document("u1").get().result.getBoolean("isFavoritesPublic") == false }

        compose.onNodeWithText("تسجيل الخروج").performScrollTo().performClick()
        show("هل تريد تسجيل الخروج؟")
        // Still signed in while the confirmation is open: only the confirming button signs out.
        assertEquals("u1", FirebaseAuth.getInstance().currentUser?.uid)
        compose.onNodeWithText("خروج").performClick()
        show("تسجيل الدخول")
        assertNull(FirebaseAuth.getInstance().currentUser)

        // the second account opens the first's profile from a comment: the profile, not the favourites
        compose.onNodeWithText("البريد الإلكتروني").performTextInput("riku@lorvonia.test")
        compose.onNodeWithText("كلمة المرور").performTextInput("secret1")
        compose.onNodeWithText("دخول").performClick()
        show("Frieren Journey")
        compose.onAllNodesWithText("Frieren Journey").onFirst().performClick()
        // The comments tab sits below the visible area, so the scrollable container is scrolled to
        // it first.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("التعليقات"))
        compose.onNodeWithText("التعليقات").performClick()
        show("Lovely")
        // the avatar beside the name opens its profile
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasText("Sora"))).onFirst().performClick()
        show("المفضلة خاصة")
        compose.onNodeWithText("Sora").assertExists()
        // With favourites private there is no View All, and another user's profile offers no
        // logout.
        compose.onNodeWithText("عرض الكل").assertDoesNotExist()
        compose.onNodeWithText("تسجيل الخروج").assertDoesNotExist()
    }
}
