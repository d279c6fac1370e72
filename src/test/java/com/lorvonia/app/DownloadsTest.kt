package com.lorvonia.app

import android.app.DownloadManager
import android.content.Context
import android.os.Environment
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import com.lorvonia.app.core.utils.DownloadHelper
import com.lorvonia.app.ui.downloads.DownloadViewModel
import com.lorvonia.app.ui.navigation.Screen
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.time.Duration

// Screen level: the Downloads route as DownloadComposable draws it, in a NavHost of its own
@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = MockWebServer()
    private val viewModel = DownloadViewModel()
    private lateinit var navController: NavHostController

    @Before
    fun start() {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        viewModel.initialize(context, DownloadHelper(context))
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            navController = rememberNavController()
            NavHost(navController, Screen.Downloads.route) {
                composable(Screen.Downloads.route) { DownloadComposable(viewModel, navController)(this, it) }
                composable("video_player/{videoUrl}") {}
            }
        }
    }

    @After
    fun stop() = server.shutdown()

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun idleUntil(condition: () -> Boolean) {
        repeat(100) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    @Test
    fun hlsDownloadIsListedFinishedPlaysItsFileAndDeletes() {
        server.enqueue(MockResponse().setBody("#EXTM3U\n#EXTINF:4,\nseg0.ts\n#EXTINF:4,\nseg1.ts\n#EXT-X-ENDLIST\n"))
        server.enqueue(MockResponse().setBody("first-"))
        server.enqueue(MockResponse().setBody("second"))
        viewModel.startHlsDownload(server.url("/ep/list.m3u8").toString(), "Mushishi", 3, "")

        idleUntil { viewModel.downloadTasks.value.singleOrNull()?.isCompleted == true && shown("Mushishi") }
        assertTrue(shown("الحلقة 3"))
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Lorvonia/Mushishi_Ep_3.mp4")
        assertEquals("first-second", file.readText())
        assertEquals(listOf("/ep/list.m3u8", "/ep/seg0.ts", "/ep/seg1.ts"), List(3) { server.takeRequest().path })

        compose.onNodeWithText("Mushishi").performClick()
        compose.waitForIdle()
        assertEquals("video_player/{videoUrl}", navController.currentDestination?.route)
        assertEquals(file.absolutePath, URLDecoder.decode(navController.currentBackStackEntry?.arguments?.getString("videoUrl"), "UTF-8"))

        compose.runOnUiThread { navController.popBackStack() }
        compose.onNodeWithContentDescription("خيارات").performClick()
        compose.onNodeWithText("حذف التحميل").performClick()
        idleUntil { !shown("Mushishi") }
        assertFalse(file.exists())
    }

    @Test
    fun directDownloadShowsInProgressWhileDownloadManagerRunsIt() {
        val id = DownloadHelper(context).downloadEpisode(server.url("/ep/2.mp4").toString(), "Mushishi", 2)
        val request = shadowOf(context.getSystemService(DownloadManager::class.java)).getRequest(id)
        shadowOf(request).apply { status = DownloadManager.STATUS_RUNNING; totalSize = 200; bytesSoFar = 50 }
        viewModel.startDownload(id, "Mushishi", 2, "")

        idleUntil { shown("25%") }
        assertTrue(shown("Mushishi") && shown("الحلقة 2"))
        compose.onNodeWithContentDescription("خيارات").performClick()
        assertTrue(shown("إلغاء التحميل"))
    }
}
