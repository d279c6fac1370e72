/*
 * Drives the Downloads tab against a local MockWebServer that serves a two-segment HLS playlist
 * whose segment bodies join to "first-second", so the finished file's content proves both segments
 * were written in order. Two latches let the test hold the server part-way: secondSegment holds
 * seg1's response so progress stops at one of two segments, and playlistHeld, open unless a test
 * replaces it, can hold the playlist itself so a cancel lands before any file opens. stop()
 * releases both latches before shutdown, so no dispatcher thread stays blocked. A direct download
 * goes through the DownloadManager shadow instead, with its progress set by hand.
 */
package com.lorvonia.app

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lorvonia.app.core.utils.DownloadHelper
import com.lorvonia.app.core.utils.DownloadMetadataManager
import com.lorvonia.app.ui.downloads.DownloadTask
import com.lorvonia.app.ui.downloads.DownloadViewModel
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

// From the app's start, signed in, on the Downloads tab; downloads are started as the Episodes sheet starts them
@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    // outermost: lets the main looper run what the app and the compose rule left behind (see LibrarySearchTest)
    @get:Rule(order = 0)
    val drain = mainLooperDrain()
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = MockWebServer()
    /**
     * Count 1: seg1's response waits until it is counted down, or for at most 20 seconds.
     */
    private val secondSegment = CountDownLatch(1)
    /**
     * Volatile because a test replaces it on its own thread while the server's dispatcher thread
     * reads it; a count of 0 makes await return at once.
     */
    @Volatile private var playlistHeld = CountDownLatch(0)
    private lateinit var scenario: ActivityScenario<MainActivity>
    private lateinit var viewModel: DownloadViewModel

    @Before
    fun start() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/ep/list.m3u8" -> MockResponse().setBody("#EXTM3U\n#EXTINF:4,\nseg0.ts\n#EXTINF:4,\nseg1.ts\n#EXT-X-ENDLIST\n").also { playlistHeld.await(20, TimeUnit.SECONDS) }
                "/ep/seg0.ts" -> MockResponse().setBody("first-")
                "/ep/seg1.ts" -> MockResponse().setBody("second").also { secondSegment.await(20, TimeUnit.SECONDS) }
                else -> MockResponse().setResponseCode(404)
            }
        }
        // Port 0 lets the system pick a free port on the loopback address.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        FirebaseAuth.resetForTest()
        FirebaseFirestore.resetForTest()
        FirebaseAuth.createAccountForTest("u1", "reader@lorvonia.test", "secret1")
        FirebaseAuth.getInstance().signInWithEmailAndPassword("reader@lorvonia.test", "secret1")
        scenario = launchPastSplash(compose)
        compose.onNodeWithText("تحميلاتي").performClick()
        // The activity-scoped DownloadViewModel is the one the Downloads screen reads, so tasks
        // started through it appear on screen.
        scenario.onActivity { viewModel = ViewModelProvider(it)[DownloadViewModel::class.java] }
    }

    @After
    fun stop() {
        secondSegment.countDown()
        playlistHeld.countDown()
        scenario.close()
        server.shutdown()
    }

    /**
     * True when any node matches, without failing the test when none does.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()


    /**
     * Depth-first search of the view tree for the first PlayerView, since the player sits
     * somewhere below the window's decor view.
     */
    private fun playerView(view: View): PlayerView? =
        view as? PlayerView ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { playerView(g.getChildAt(it)) } }

    @Test
    fun hlsDownloadOfATitleWithAColonIsListedOnceWithItsPosterPlaysAndDeletes() {
        val poster = server.url("/poster.jpg").toString()
        // an earlier download's entry, beside one that was never fully written, outlives the next save
        File(context.filesDir, "download_metadata.json").writeText("""[{"animeTitle":"Mushishi","episodeNumber":1,"posterUrl":"p"},{"animeTitle":"Mush"}]""")
        // The colon in the title does not reach the file name, which becomes TideWalker_Ep_3.mp4.
        viewModel.startHlsDownload(server.url("/ep/list.m3u8").toString(), "Tide:Walker", 3, poster)

        // mid-download the partly written TideWalker_Ep_3.mp4 stays hidden behind the running card
        compose.idleUntil { shown("50%") }
        assertEquals(listOf(false), viewModel.downloadTasks.value.map { it.isCompleted })
        assertFalse(shown("TideWalker"))
        secondSegment.countDown()

        // Waits until the single task is completed and the finished file is listed under its
        // title.
        compose.idleUntil { viewModel.downloadTasks.value.singleOrNull()?.isCompleted == true && shown("TideWalker") }
        assertTrue(shown("الحلقة 3"))
        // the thumbnail comes back from DownloadMetadataManager, which MainActivity's initialize joined, under the file's title
        assertEquals(poster, viewModel.downloadTasks.value.single().thumbnailUrl)
        // The file lands in Movies/Lorvonia on public external storage, under the name without the
        // colon.
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Lorvonia/TideWalker_Ep_3.mp4")
        assertEquals("first-second", file.readText())
        assertEquals("p", runBlocking { DownloadMetadataManager(context).getMetadata("Mushishi", 1) }?.posterUrl)

        // Tapping the finished entry must open the player on the local file's URI, not on the
        // server URL.
        compose.onNodeWithText("TideWalker").performClick()
        compose.waitForIdle()
        scenario.onActivity {
            assertTrue(it.isInVideoPlayer)
            assertEquals(Uri.fromFile(file), playerView(it.window.decorView)?.player?.currentMediaItem?.localConfiguration?.uri)
            it.onBackPressedDispatcher.onBackPressed()
        }

        compose.idleUntil { shown("TideWalker") }
        compose.onNodeWithContentDescription("خيارات").performClick()
        compose.onNodeWithText("حذف التحميل").performClick()
        // Deleting removes the card, the file and its metadata entry together.
        compose.idleUntil { !shown("TideWalker") }
        assertFalse(file.exists())
        assertNull(runBlocking { DownloadMetadataManager(context).getMetadata("TideWalker", 3) })
    }

    @Test
    fun anHlsDownloadCancelledBeforeItsFileOpensIsNotListedLater() {
        // A fresh latch with count 1 holds the playlist; the dispatcher reads the field only when
        // the request arrives, so the new latch is the one it waits on.
        playlistHeld = CountDownLatch(1)
        // seg1 is released up front, so the playlist is the only thing holding the download.
        secondSegment.countDown()
        viewModel.startHlsDownload(server.url("/ep/list.m3u8").toString(), "Tide:Walker", 3, "")
        compose.idleUntil { shown("0%") }
        compose.onNodeWithContentDescription("خيارات").performClick()
        compose.onNodeWithText("إلغاء التحميل").performClick()
        // The playlist is released after the cancel, so a download that ignored the cancel would
        // go on to write and list its file.
        playlistHeld.countDown()

        // long enough for a download that went on to write its file and list it
        repeat(20) { compose.waitForIdle(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        assertEquals(emptyList<DownloadTask>(), viewModel.downloadTasks.value)
        assertFalse(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Lorvonia/TideWalker_Ep_3.mp4").exists())
    }

    @Test
    fun directDownloadShowsInProgressWhileDownloadManagerRunsIt() {
        // DownloadHelper enqueues the episode and returns the DownloadManager id; the shadow
        // request is then set to running with 50 of 200 bytes, which the card must show as 25%.
        val id = DownloadHelper(context).downloadEpisode(server.url("/ep/2.mp4").toString(), "Mushishi", 2)
        val request = shadowOf(context.getSystemService(DownloadManager::class.java)).getRequest(id)
        shadowOf(request).apply { status = DownloadManager.STATUS_RUNNING; totalSize = 200; bytesSoFar = 50 }
        viewModel.startDownload(id, "Mushishi", 2, "")

        compose.idleUntil { shown("25%") }
        assertTrue(shown("Mushishi") && shown("الحلقة 2"))
        compose.onNodeWithContentDescription("خيارات").performClick()
        assertTrue(shown("إلغاء التحميل"))
    }
}
