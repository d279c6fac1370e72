/*
 * Feeds data messages straight into MyFirebaseMessagingService through handleIntent, as a receive
 * intent with the message fields as extras, and reads what it posted from Robolectric's shadow
 * NotificationManager. posted is a getter, so each read sees the notifications posted so far. One
 * test checks that a title is required and where a tap leads. The other serves an image over a
 * local MockWebServer and waits for it to become the large icon.
 */
package com.lorvonia.app

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.core.os.bundleOf
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    private val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
    private val posted get() = shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications

    // as FCM delivers a data message to the service
    private fun deliver(vararg data: Pair<String, String>) = service.handleIntent(
        Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(bundleOf(*data))
    )

    @Test
    fun titledMessagePostsItsBodyOpeningMainActivityAndUntitledPostsNothing() {
        // A body with no title must post nothing at all.
        deliver("body" to "بلا عنوان")
        assertTrue(posted.isEmpty())

        deliver("title" to "جديد", "body" to "أضيفت حلقة جديدة")
        val notification = posted.single()
        assertEquals("أضيفت حلقة جديدة", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)

        // a second notification still opens the app after the first was tapped
        deliver("title" to "جديد", "body" to "حلقة أخرى")
        // PendingIntent.send throws CanceledException on a cancelled intent, so this fails if
        // posting the second notification cancelled the first one's.
        posted.forEach { it.contentIntent.send() }
    }

    @Test
    fun imageServedFromLoopbackBecomesTheLargeIcon() {
        MockWebServer().use { server ->
            val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")
            server.enqueue(MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(png)))
            deliver("title" to "جديد", "body" to "صورة", "image" to server.url("/poster.png").toString())
            // Glide fetches on its own threads and answers on the main looper
            val deadline = System.currentTimeMillis() + 10_000
            // The notification is posted only after the image arrives, so the main looper is idled
            // in a loop for up to 10 s rather than asserting at once.
            while (posted.isEmpty() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            // single also fails if the image path posted a second notification.
            assertNotNull(posted.single().getLargeIcon())
            assertEquals("/poster.png", server.takeRequest().path)
        }
    }
}
