/*
 * Opens the Detail screen for the one seeded title from Home while signed in, then checks the
 * heart, the content-rating vote, and the links to episodes and comments. The heart must change
 * both HomeViewModel.favoriteAnime and the user's my_favorites document in step. A vote is read
 * back from the title's contentRatings.profanity map in Firestore, where each level's count starts
 * at 0. A notification that points at an id missing from "animes" must leave Detail on its loading
 * spinner.
 */
package com.lorvonia.app

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lorvonia.app.ui.home.HomeViewModel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Detail from the app's start: signed in, one title in "animes", opened from Home. */
@RunWith(RobolectricTestRunner::class)
class DetailTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val db get() = FirebaseFirestore.getInstance()
    private lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun signedInWithATitle() {
        FirebaseAuth.resetForTest(); FirebaseFirestore.resetForTest()
        FirebaseAuth.createAccountForTest("uid-sora", "sora@lorvonia.app", "secret1", "Sora")
        FirebaseAuth.getInstance().signInWithEmailAndPassword("sora@lorvonia.app", "secret1")
        // Every level starts at 0, so one vote reads as exactly 1 and a changed vote shows as one
        // count moving to another.
        val none = mapOf("لا يوجد" to 0L, "خفيف" to 0L, "متوسط" to 0L, "قوي" to 0L)
        db.collection("animes").document("7").set(hashMapOf("id" to 7, "title" to "المسافر", "description" to "رحلة بين النجوم",
            "category" to "أفلام", "contentRatings" to mapOf("profanity" to none, "violence" to none, "scary" to none, "romance" to none)))
        // The scenario is kept so the test can reach the activity for its view model and its back
        // dispatcher.
        scenario = launchPastSplash(compose)
    }

    /**
     * Reads the dotted field path inside the title document as a map from level name to a Long
     * count.
     */
    private fun profanity() = db.collection("animes").document("7").get().result.get("contentRatings.profanity") as Map<*, *>

    /**
     * Detail is a lazy list, so a row off screen is not in the semantics tree; scrolling to it
     * first composes it, and only then can it be looked up by text.
     */
    private fun shown(text: String) = compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text)).let { compose.onNodeWithText(text) }

    private fun vote(level: String) {
        // The profanity row's only clickable child opens the level choices; the second lookup also
        // requires a click action, so the level name used as a plain label elsewhere is not
        // matched.
        shown("ألفاظ نابية").onChildren().filterToOne(hasClickAction()).performClick()
        compose.onNode(hasText(level) and hasClickAction()).performClick()
    }

    @Test
    fun titleHeartVotesAndLinks() {
        // onFirst, because Home can show the same title in more than one place.
        compose.onAllNodesWithText("المسافر").onFirst().performClick()
        compose.onNodeWithText("رحلة بين النجوم").assertExists()
        compose.onNodeWithText("المسافر").assertExists()

        // The header's second button is the heart
        lateinit var vm: HomeViewModel
        scenario.onActivity { vm = ViewModelProvider(it)[HomeViewModel::class.java] }
        // Position 1 among the clickable nodes inside the scrollable list; any clickable added
        // before the heart in the header would shift this index.
        val heart = compose.onAllNodes(hasClickAction() and hasAnyAncestor(hasScrollToIndexAction()))[1]
        val favourite = db.collection("users").document("uid-sora").collection("my_favorites").document("7")
        // waitForIdle lets the favourite write and the view model's state settle before both are
        // checked; the second click must undo both.
        heart.performClick(); compose.waitForIdle()
        assertEquals(listOf(7), vm.favoriteAnime.value.map { it.id })
        assertEquals(true, favourite.get().result.exists())
        heart.performClick(); compose.waitForIdle()
        assertEquals(emptyList<Int>(), vm.favoriteAnime.value)
        assertEquals(false, favourite.get().result.exists())

        vote("خفيف")
        compose.onNodeWithText("(1)").assertExists()
        assertEquals(1L, profanity()["خفيف"])
        // Changing the vote moves the user's single vote: the old level falls back to 0 and the
        // new one becomes 1, so a user holds one vote per category.
        vote("قوي")
        assertEquals(0L, profanity()["خفيف"]); assertEquals(1L, profanity()["قوي"])
        compose.onNodeWithText("قوي").assertExists()

        shown("الحلقات").performClick()
        compose.onNodeWithText("لا توجد حلقات بعد").assertExists()
        // Back returns from the episodes screen to Detail before the comments link is tried.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        shown("التعليقات").performClick()
        compose.onNodeWithText("لا توجد نقاشات بعد").assertExists()
    }

    @Test
    fun anIdOutsideTheCatalogueShowsTheSpinner() {
        // A comment notification names a title that is not in "animes"
        db.collection("users").document("uid-sora").collection("notifications").add(hashMapOf("fromId" to "u2", "fromName" to "رين",
            "message" to "رد على تعليقك", "timestamp" to 1L, "isRead" to false, "type" to "comment_interaction", "animeId" to "999"))
        // Opening the notification navigates to Detail for id "999", which has no document in
        // "animes".
        compose.onNodeWithContentDescription("الإشعارات").performClick()
        compose.onNodeWithText("رد على تعليقك").performClick()
        compose.mainClock.advanceTimeBy(1_000)
        // With no title loaded, Detail stays on its indeterminate spinner and never composes the
        // Episodes link.
        compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertExists()
        compose.onNodeWithText("الحلقات").assertDoesNotExist()
    }
}
