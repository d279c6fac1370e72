/*
 * Runs the player inside MainActivity against a local MockWebServer that serves an HLS playlist,
 * and against a downloaded file on disk. The seed rule sets up the server, the signed-in account,
 * a Continue Watching entry pointing at the playlist and the file before createAndroidComposeRule
 * launches the activity. The server's dispatcher records every requested path for the tests to
 * inspect. One test retries a failed playlist load and checks what is saved on leaving; the other
 * plays the file and checks the screen orientation around it.
 */
package com.lorvonia.app

import android.content.Context
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lorvonia.app.ui.home.HomeViewModel
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress

// The player from the app's start, signed in: resumed from Home's Continue Watching, and a finished download played
@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    private val server = MockWebServer()
    /**
     * Written from the server's threads and read on the test thread, hence the synchronized list.
     * playlistUp is volatile for the same reason in the other direction.
     */
    private val paths = java.util.Collections.synchronizedList(mutableListOf<String>())
    @Volatile private var playlistUp = false
    private val playlistUrl get() = "http://127.0.0.1:${server.port}/s2/list.m3u8"
    /**
     * The seed writes plain text here: the test only checks the URI the player is given, not that
     * the file decodes.
     */
    private val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Lorvonia/Mushishi Zoku_Ep_1.mp4")

    // outermost: seeds before MainActivity starts, and drains the main looper after it closed (LibrarySearchTest)
    @get:Rule(order = 0)
    val seed = object : ExternalResource() {
        override fun before() {
            // the playlist is missing until the test puts it up: then 30 s in three 10 s segments, which never answer
            // (ExoPlayer decodes nothing here)
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    paths += request.path!!
                    return when {
                        // The .ts check comes first so segment requests keep hanging even after
                        // playlistUp turns on. With three 10 s entries and ENDLIST, the player
                        // learns a 30 000 ms duration without loading any segment.
                        request.path!!.endsWith(".ts") -> MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE)
                        playlistUp -> MockResponse().setBody("#EXTM3U\n#EXT-X-TARGETDURATION:10\n" +
                            "#EXTINF:10,\nseg0.ts\n#EXTINF:10,\nseg1.ts\n#EXTINF:10,\nseg2.ts\n#EXT-X-ENDLIST\n")
                        else -> MockResponse().setResponseCode(404)
                    }
                }
            }
            server.start(InetAddress.getByName("127.0.0.1"), 0)
            FirebaseAuth.resetForTest(); FirebaseFirestore.resetForTest()
            FirebaseAuth.createAccountForTest("u1", "viewer@lorvonia.app", "secret1")
            FirebaseAuth.getInstance().signInWithEmailAndPassword("viewer@lorvonia.app", "secret1")
            // commit writes the flag synchronously, before the activity reads preferences.
            ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("lorvonia_prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("notification_asked", true).commit()
            val db = FirebaseFirestore.getInstance()
            db.collection("animes").document("7").set(hashMapOf("id" to 7, "title" to "Mushishi", "category" to "أنيميشن"))
            // progressMs 15 000 is where playback should resume. durationMs starts at 0, so the
            // later 30 000 can only have come from the player.
            db.collection("users_history").document("u1").set(hashMapOf("continueWatching" to listOf(hashMapOf(
                "animeId" to 7, "animeTitle" to "Mushishi", "episodeNumber" to 1, "seasonNumber" to 2, "videoUrl" to playlistUrl,
                "progressMs" to 15_000L, "durationMs" to 0L, "updatedAt" to 1L, "customEpisodeName" to "الحلقة"
            ))))
            file.parentFile!!.mkdirs()
            file.writeText("not a video")
        }
        // Idling first lets work queued on the main looper run before the server and the file it
        // may touch go away.
        override fun after() { shadowOf(Looper.getMainLooper()).idle(); server.shutdown(); file.delete() }
    }
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun click(text: String) = compose.onAllNodesWithText(text).onFirst().performClick()
    private fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }


    /**
     * Searches the view tree depth-first from the decor view and returns the first PlayerView
     * found, or null. The second test uses the null to tell that the player has left the screen.
     */
    private fun playerView(view: View = compose.activity.window.decorView): PlayerView? = view as? PlayerView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { playerView(group.getChildAt(it)) } }

    @Test
    fun resumeRetriesAfterA404SeeksAndSavesProgressOnLeaving() {
        compose.mainClock.advanceTimeBy(7_000)
        compose.waitUntil(10_000) { shown("متابعة المشاهدة") }
        click("الحلقة 1")

        compose.idleUntil(200) { shown("إعادة المحاولة") }
        // Before the retry only the playlist was asked for, and each request got a 404. asked
        // keeps the count so the wait below can tell a fresh request arrived.
        assertTrue(paths.all { it == "/s2/list.m3u8" })
        val asked = paths.size
        playlistUp = true
        click("إعادة المحاولة")
        // asked again: the playlist now loads, the player knows the episode's 30 s
        compose.idleUntil(200) { paths.size > asked && playerView()?.player?.duration == 30_000L }

        back()
        val continueWatching = ViewModelProvider(compose.activity)[HomeViewModel::class.java].continueWatching
        compose.idleUntil(200) { continueWatching.value.single().durationMs == 30_000L }
        // saved from where the route started it: 15 s in
        assertEquals(15_000L to playlistUrl, continueWatching.value.single().let { it.progressMs to it.videoUrl })
        assertTrue(shown("متابعة المشاهدة"))
    }

    @Test
    fun aFinishedDownloadPlaysOnThePlainRouteAndLeavingRestoresPortrait() {
        compose.mainClock.advanceTimeBy(7_000)
        click("تحميلاتي")
        compose.idleUntil(200) { shown("Mushishi Zoku") }
        click("Mushishi Zoku")

        compose.idleUntil(200) { playerView()?.player != null }
        assertEquals(Uri.fromFile(file), playerView()!!.player!!.currentMediaItem!!.localConfiguration!!.uri)
        // Landscape while the player is shown; the assertion after back expects portrait again.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, compose.activity.requestedOrientation)

        back()
        compose.idleUntil(200) { playerView() == null && shown("Mushishi Zoku") }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, compose.activity.requestedOrientation)
    }
}
