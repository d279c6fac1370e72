/*
 * Drives the Library tabs and the Search screen of the running app over four seeded titles, one of
 * them in test mode for an account other than the signed-in one. seed resets both Firebase
 * singletons, creates and signs in the account and writes the titles before launchPastSplash
 * starts MainActivity, so the app's first reads already find them. close ends that activity after
 * each test. Both tests find nodes only by their visible text: show polls for up to 5 s, and click
 * taps the first match because the same label can sit on more than one node.
 */
package com.lorvonia.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Library and Search from the app's start, signed in, titles written to "animes" as the admin panel writes them
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class LibrarySearchTest {
    /**
     * Order 0 makes the drain rule the outer one, so it starts before the compose rule and
     * finishes after it.
     */
    @get:Rule(order = 0)
    val drain = mainLooperDrain()
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()
    private lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun seed() {
        FirebaseAuth.resetForTest()
        FirebaseFirestore.resetForTest()
        FirebaseAuth.createAccountForTest("u1", "reader@lorvonia.test", "secret1")
        FirebaseAuth.getInstance().signInWithEmailAndPassword("reader@lorvonia.test", "secret1")
        // Builds each document as a String-to-Any map so the Boolean and list test-mode fields can
        // be added to it. Those fields are written only when testers is given, and homeTag
        // defaults to the ordinary tag.
        fun put(id: Int, title: String, category: String, homeTag: String = "عادي", testers: List<String>? = null) =
            FirebaseFirestore.getInstance().collection("animes").document("$id").set(hashMapOf<String, Any>(
                "id" to id, "title" to title, "category" to category, "homeTag" to homeTag, "timestamp" to Timestamp.now(),
                "description" to "وصف $title"
            ).apply { if (testers != null) { put("isTestMode", true); put("testUserEmails", testers) } })
        put(1, "Frieren Journey", "أنيميشن")
        put(2, "Tom Chase", "كرتون")
        put(3, "Spirited Film", "أفلام", homeTag = "مثبتة")
        // Title 4 shares the word frieren with title 1 but is in test mode for another account, so
        // the signed-in reader never sees it. Both tests count on that.
        put(4, "Frieren Secret", "أنيميشن", testers = listOf("tester@lorvonia.test"))
        scenario = launchPastSplash(compose)
    }

    @After
    fun close() = scenario.close()

    private fun show(text: String) = compose.waitUntil(5000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    private fun click(text: String) = compose.onAllNodesWithText(text).onFirst().performClick()

    @Test
    fun libraryTabsFilterByCategoryAndPinAndAPosterOpensDetail() {
        click("المكتبة")
        click("أنيميشن")
        show("Frieren Journey")
        // Category filtering hides title 2, and test mode hides title 4 even though it is in the
        // same category.
        compose.onNodeWithText("Tom Chase").assertDoesNotExist()
        compose.onNodeWithText("Frieren Secret").assertDoesNotExist()
        click("مثبتة")
        show("Spirited Film")
        click("كرتون")
        show("Tom Chase")
        click("Tom Chase")
        show("وصف Tom Chase") // Detail
    }

    @Test
    fun searchTagsDebounceResultsAndNoMatch() {
        click("البحث")
        compose.onNodeWithText("بحث سريع").assertExists()
        click("كرتون")
        show("Tom Chase")

        // With the clock held, the result must still be missing 300 ms after typing, which shows
        // the search waits longer than that before it runs. Releasing the clock lets it finish.
        compose.mainClock.autoAdvance = false
        compose.onNode(hasSetTextAction()).performTextReplacement("frieren")
        compose.mainClock.advanceTimeBy(300)
        compose.onNodeWithText("Frieren Journey").assertDoesNotExist()
        compose.mainClock.autoAdvance = true
        show("Frieren Journey")
        // One result, not two: title 4 also matches frieren but is hidden by test mode.
        compose.onNodeWithText("1 نتيجة").assertExists()

        compose.onNode(hasSetTextAction()).performTextReplacement("zzz")
        show("لم نجد نتائج")

        compose.onNode(hasSetTextAction()).performTextReplacement("frieren")
        show("Frieren Journey")
        click("Frieren Journey")
        show("وصف Frieren Journey") // Detail
    }
}
