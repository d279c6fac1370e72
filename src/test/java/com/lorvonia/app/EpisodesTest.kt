/*
 * Reaches the episodes sheet from Home and Detail for a title with two 30-episode seasons, seeded
 * in Firestore, with its video URLs on a local MockWebServer. It checks the season switch, the
 * search filter and its count, and a watched mark stored in users_history that belongs to its own
 * season. It also checks that download and play take each episode's URL. The seed rule starts the
 * server, signs in and writes the title before createAndroidComposeRule launches MainActivity. The
 * Toast shadow lets a Toast made off the main thread find a looper.
 */
package com.lorvonia.app

import android.content.Context
import android.os.Looper
import android.widget.Toast
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lorvonia.app.ui.downloads.DownloadViewModel
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress

// From the app's start, signed in: Home → the title → Detail → الحلقات, a title with two seasons
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EpisodesTest.AnyThreadToast::class])
class EpisodesTest {
    // The compose test runs the screen's coroutines unconfined, so the download resumes on the IO thread of its
    // request (on a device: the main thread) and makes its Toast there; this lets that Toast take the main looper.
    @Implements(Toast::class)
    class AnyThreadToast : ShadowToast() {
        /**
         * The given looper is used if there is one, then the calling thread's looper, then the
         * main looper, so building a Toast on a thread without a looper does not fail.
         */
        @Implementation
        protected fun getLooper(looper: Looper?): Looper = looper ?: Looper.myLooper() ?: Looper.getMainLooper()
    }

    private val server = MockWebServer()
    /**
     * A getter, because the port is known only after the server starts.
     */
    private val media get() = "http://127.0.0.1:${server.port}"

    // outermost: seeds before MainActivity starts, and drains the main looper after it closed (LibrarySearchTest)
    @get:Rule(order = 0)
    val seed = object : ExternalResource() {
        override fun before() {
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) =
                    if (request.path == "/s1/2.html") MockResponse().setBody("<video><source src=\"$media/s1/2.mp4\"></video>")
                    else MockResponse().setResponseCode(404)
            }
            server.start(InetAddress.getByName("127.0.0.1"), 0)
            FirebaseAuth.resetForTest(); FirebaseFirestore.resetForTest()
            FirebaseAuth.createAccountForTest("u1", "viewer@lorvonia.app", "secret1")
            FirebaseAuth.getInstance().signInWithEmailAndPassword("viewer@lorvonia.app", "secret1")
            ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("lorvonia_prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("notification_asked", true).commit()
            // Each episode's videoUrl points at the local server.
            fun ep(n: Int, title: String, path: String) = mapOf("number" to n, "title" to title, "videoUrl" to "$media$path")
            FirebaseFirestore.getInstance().collection("animes").document("7").set(hashMapOf(
                "id" to 7, "title" to "Mushishi", "category" to "أنيميشن", "showSeasonSystem" to true, "seasons" to listOf(
                    // long enough to scroll
                    mapOf("seasonNumber" to 1, "episodes" to listOf(ep(1, "Green Seat", "/s1/1.mp4?t=a%2Bb"), ep(2, "Soft Horns", "/s1/2.html")) + (3..30).map { ep(it, "Reed $it", "/s1/$it.mp4") }),
                    mapOf("seasonNumber" to 2, "episodes" to listOf(ep(1, "Winter Swamp", "/s2/1.mp4")) + (2..30).map { ep(it, "Frost $it", "/s2/$it.mp4") })
                )
            ))
        }
        // As the outermost rule this runs after the compose rule has closed the activity; idling
        // the main looper first runs what was left queued before the server goes.
        override fun after() { shadowOf(Looper.getMainLooper()).idle(); server.shutdown() }
    }
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun click(text: String) = compose.onAllNodesWithText(text).onFirst().performClick()
    private fun watchedMarks() = compose.onAllNodesWithContentDescription("تمت المشاهدة").fetchSemanticsNodes().size

    // Detail is one list: the Episodes button is scrolled to, as a user would
    private fun episodesButton() {
        // Waits until exactly one node offers scroll-to-node, so the single onNode lookup below
        // has exactly one match.
        compose.waitUntil(5_000) { compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().size == 1 }
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("الحلقات"))
        click("الحلقات")
    }

    private fun openEpisodes() {
        compose.waitUntil(10_000) { shown("Mushishi") }
        click("Mushishi")
        episodesButton()
        compose.waitUntil(5_000) { shown("Green Seat") }
    }

    private fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }


    @Test
    fun seasonsSearchAndAWatchedMarkThatStays() {
        // Moves the compose clock past the app's opening delay before Home is awaited.
        compose.mainClock.advanceTimeBy(7_000)
        openEpisodes()
        assertTrue(shown("Soft Horns"))
        assertFalse(shown("Winter Swamp"))

        // "soft" leaves only Soft Horns, so the header counts 1; a query that matches nothing
        // shows the no-results text.
        compose.onNode(hasSetTextAction()).performTextReplacement("soft")
        assertFalse(shown("Green Seat"))
        assertTrue(shown("1 الحلقة")) // the header counts what the search leaves
        compose.onNode(hasSetTextAction()).performTextReplacement("zzz")
        assertTrue(shown("لم نجد نتائج"))
        compose.onNode(hasSetTextAction()).performTextReplacement("")

        // season 1 scrolled to its end; season 2 still opens at its top
        compose.onNode(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).performScrollToNode(hasText("Reed 30", substring = true))
        click("الموسم 2")
        compose.waitUntil(5_000) { shown("Winter Swamp") }
        click("Winter Swamp")
        click("تغيير حالة المشاهدة")
        compose.waitUntil(5_000) { watchedMarks() == 1 }
        val history = FirebaseFirestore.getInstance().collection("users_history").document("u1").get().result
        // Marks are stored per title under watched_7 as season_episode keys, so season 2 episode 1
        // is "2_1".
        assertEquals(listOf("2_1"), history.get("watched_7"))

        // the screen again: season 1's episode 1 is not marked, season 2's still is
        back()
        episodesButton()
        compose.waitUntil(5_000) { shown("Green Seat") }
        assertEquals(0, watchedMarks())
        click("الموسم 2")
        compose.waitUntil(5_000) { shown("Winter Swamp") && watchedMarks() == 1 }
    }

    @Test
    fun playOpensThePlayerOnTheEpisodeUrlAndDownloadStartsATask() {
        compose.mainClock.advanceTimeBy(7_000)
        openEpisodes()
        click("Soft Horns")
        click("تحميل")
        // The activity-scoped DownloadViewModel, the same instance the sheet starts its download
        // through.
        val downloads = ViewModelProvider(compose.activity)[DownloadViewModel::class.java]
        compose.idleUntil { downloads.downloadTasks.value.isNotEmpty() }
        val task = downloads.downloadTasks.value.single()
        assertEquals("Mushishi" to 2, task.animeTitle to task.episodeNumber)
        compose.idleUntil { ShadowToast.getTextOfLatestToast() == "بدأ التحميل.." }
        // The download first fetches episode 2's HTML page to find its video source.
        assertEquals("/s1/2.html", server.takeRequest().path)

        click("Green Seat")
        click("تشغيل")
        // the player, on the resume route, asks for the episode's own URL, escapes and all
        compose.idleUntil { server.requestCount > 1 }
        // The path arrives with %2B still escaped, so the URL is passed through as stored.
        assertEquals("/s1/1.mp4?t=a%2Bb", server.takeRequest().path)
    }
}
