package com.lorvonia.app

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lorvonia.app.ui.library.LibraryScreen
import com.lorvonia.app.ui.library.LibraryViewModel
import com.lorvonia.app.ui.search.SearchScreen
import com.lorvonia.app.ui.search.SearchViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Library and Search screens on the stand-ins, signed in, titles written to "animes" as the admin panel writes them
@RunWith(RobolectricTestRunner::class)
class LibrarySearchTest {
    // outermost: once the screen and the compose rule have let go, the main looper runs what they left, or Compose's
    // global snapshot dispatcher, posted there and dropped by Robolectric, stays stuck for every later test
    @get:Rule(order = 0)
    val drain = object : ExternalResource() { override fun after() = shadowOf(Looper.getMainLooper()).idle() }
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()
    private var opened = 0
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java)

    @After
    fun close() {
        activity.close()
    }

    @Before
    fun seed() {
        FirebaseAuth.resetForTest()
        FirebaseFirestore.resetForTest()
        FirebaseAuth.createAccountForTest("u1", "reader@lorvonia.test", "secret1")
        FirebaseAuth.getInstance().signInWithEmailAndPassword("reader@lorvonia.test", "secret1")
        fun put(id: Int, title: String, category: String, homeTag: String = "عادي", testers: List<String>? = null) =
            FirebaseFirestore.getInstance().collection("animes").document("$id").set(hashMapOf<String, Any>(
                "id" to id, "title" to title, "category" to category, "homeTag" to homeTag, "timestamp" to Timestamp.now()
            ).apply { if (testers != null) { put("isTestMode", true); put("testUserEmails", testers) } })
        put(1, "Frieren Journey", "أنيميشن")
        put(2, "Tom Chase", "كرتون")
        put(3, "Spirited Film", "أفلام", homeTag = "مثبتة")
        put(4, "Frieren Secret", "أنيميشن", testers = listOf("tester@lorvonia.test"))
    }

    private fun show(text: String) = compose.waitUntil(5000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun libraryTabsFilterByCategoryAndPinAndAPosterOpens() {
        activity.setup().get().setContent {
            LibraryScreen(LibraryViewModel(), categoryFilter = "أنيميشن", onAnimeClick = { opened = it.id }, onBack = {})
        }
        show("Frieren Journey")
        compose.onNodeWithText("Tom Chase").assertDoesNotExist()
        compose.onNodeWithText("Frieren Secret").assertDoesNotExist()
        compose.onNodeWithText("مثبتة").performClick()
        show("Spirited Film")
        compose.onNodeWithText("كرتون").performClick()
        show("Tom Chase")
        compose.onNodeWithText("Tom Chase").performClick()
        assertEquals(2, opened)
    }

    @Test
    fun searchTagsDebounceResultsAndNoMatch() {
        activity.setup().get().setContent {
            SearchScreen(SearchViewModel(), onAnimeClick = { opened = it.id })
        }
        compose.onNodeWithText("بحث سريع").assertExists()
        compose.onNodeWithText("كرتون").performClick()
        show("Tom Chase")

        compose.mainClock.autoAdvance = false
        compose.onNode(hasSetTextAction()).performTextReplacement("frieren")
        compose.mainClock.advanceTimeBy(300)
        compose.onNodeWithText("Frieren Journey").assertDoesNotExist()
        compose.mainClock.autoAdvance = true
        show("Frieren Journey")
        compose.onNodeWithText("1 نتيجة").assertExists()
        compose.onNodeWithText("Frieren Journey").performClick()
        assertEquals(1, opened)

        compose.onNode(hasSetTextAction()).performTextReplacement("zzz")
        show("لم نجد نتائج")
    }
}
