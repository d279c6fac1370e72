/*
 * Launches MainActivity signed in, with three titles in "animes", on a tall 400 by 1200 dp screen,
 * and checks that Home leads on to Detail, Library, Search and back. Secret Cut is a test-mode
 * title whose testUserEmails lists only the second account. Signing in as that account first puts
 * it on Home, and signing in as the other one later makes a tap on it show a refusal toast and
 * stay on Home. Progress saved through HomeViewModel must bring up a continue-watching card that
 * its remove button takes away again.
 */
package com.lorvonia.app

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lorvonia.app.ui.home.HomeViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Home from the app's start, signed in, with titles in the Firestore stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class HomeTest {
    /**
     * Outermost, so the main-looper drain runs around the compose rule and the activity it holds.
     */
    @get:Rule(order = 0)
    val drain = mainLooperDrain()
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()
    private lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun signedInWithTitles() {
        FirebaseAuth.resetForTest()
        FirebaseFirestore.resetForTest()
        FirebaseAuth.createAccountForTest("u1", "viewer@lorvonia.app", "secret1")
        FirebaseAuth.createAccountForTest("u2", "tester@lorvonia.app", "secret1")
        FirebaseAuth.getInstance().signInWithEmailAndPassword("tester@lorvonia.app", "secret1")
        val animes = FirebaseFirestore.getInstance().collection("animes")
        animes.document("1").set(hashMapOf("id" to 1, "title" to "Tom Chase", "category" to "كرتون", "description" to "مطاردة لا تنتهي"))
        animes.document("2").set(hashMapOf("id" to 2, "title" to "Spirited Film", "category" to "أفلام"))
        // Only the listed email may open this title; any other signed-in account is refused.
        animes.document("3").set(hashMapOf("id" to 3, "title" to "Secret Cut", "category" to "أفلام",
            "isTestMode" to true, "testUserEmails" to listOf("tester@lorvonia.app")))
        scenario = launchPastSplash(compose)
    }

    @After
    fun close() = scenario.close()

    private fun click(text: String) = compose.onAllNodesWithText(text).onFirst().performClick()

    @Test
    fun signedInStartLandsOnHomeWhoseTitlesAndTabsLeadOn() {
        // splash → Home, not Login: the slider and the sections
        compose.onNodeWithText("تسجيل الدخول").assertDoesNotExist()
        compose.onAllNodesWithText("شاهد الآن").onFirst().assertExists()
        // Two sections have titles, so Home shows exactly two "show all" links.
        compose.onAllNodesWithText("عرض الكل").assertCountEquals(2)

        click("Tom Chase")
        compose.onNodeWithText("مطاردة لا تنتهي").assertExists() // Detail
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // After back, the clock is moved on so Home is composed again before the next click.
        compose.mainClock.advanceTimeBy(1_000)

        // The first link belongs to the section holding Tom Chase; Library must open filtered to
        // it, without the film.
        click("عرض الكل") // كرتون's, the first section with titles: Library on that tab
        compose.mainClock.advanceTimeBy(1_000)
        compose.onNodeWithText("Tom Chase").assertExists()
        compose.onNodeWithText("Spirited Film").assertDoesNotExist()

        click("البحث")
        compose.onNodeWithText("ابحث عن أنمي، أفلام، كرتون...").assertExists()
        click("الرئيسية")
        compose.onAllNodesWithText("شاهد الآن").onFirst().assertExists()
    }

    @Test
    fun continueWatchingCardComesAndGoesAndATestTitleIsRefusedToAnotherEmail() {
        // Saving progress for title 1's episode 3 must bring up its continue-watching card at
        // once.
        scenario.onActivity { ViewModelProvider(it)[HomeViewModel::class.java].saveEpisodeProgress(1, 3, 1, 60_000L, 1_200_000L, "http://127.0.0.1/e3.mp4") }
        compose.onNodeWithText("الحلقة 3").assertExists()
        compose.onNodeWithContentDescription("إزالة").performClick()
        compose.onNodeWithText("الحلقة 3").assertDoesNotExist()

        // Switching account after Home has loaded keeps Secret Cut listed, so the refusal has to
        // come when the title is tapped.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("viewer@lorvonia.app", "secret1")
        click("Secret Cut")
        assertEquals("هذا المحتوى غير متاح حالياً", ShadowToast.getTextOfLatestToast())
        compose.onAllNodesWithText("عرض الكل").onFirst().assertExists() // still on Home
    }
}
