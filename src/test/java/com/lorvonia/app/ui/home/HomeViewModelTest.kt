package com.lorvonia.app.ui.home

import android.os.Looper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lorvonia.app.core.network.Resource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    private val db = FirebaseFirestore.getInstance()
    private lateinit var uid: String

    @Before
    fun signIn() {
        // Both singletons outlive a test. Without the resets, documents from earlier tests would
        // stay visible, and signing up the same email again would fail as already in use.
        FirebaseFirestore.resetForTest()
        FirebaseAuth.resetForTest()
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("viewer@lorvonia.app", "secret1")
        uid = FirebaseAuth.getInstance().currentUser!!.uid
    }

    /**
     * Robolectric runs posted work only when the looper is idled. Any step that must see a write
     * or the initial load calls this before asserting.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Seeds animes/<id> with the id as text, e.g. anime(2, ...) writes animes/2; extra pairs
     * become further top-level fields.
     */
    private fun anime(id: Int, title: String, vararg more: Pair<String, Any>) =
        db.collection("animes").document("$id").set(hashMapOf("id" to id, "title" to title, *more))

    /**
     * Throws ClassCastException unless homeState has reached Resource.Success, so a missed idle
     * surfaces here.
     */
    private fun HomeViewModel.titles() = (homeState.value as Resource.Success).data.map { it.title }

    @Test
    fun catalogueShowsTestModeTitlesOnlyToTheirEmails() {
        anime(1, "ون بيس")
        anime(2, "تجربة", "isTestMode" to true, "testUserEmails" to listOf("tester@lorvonia.app"))
        val vm = HomeViewModel().also { idle() }
        assertEquals(listOf("ون بيس"), vm.titles())
        assertEquals("ون بيس", vm.getAnimeById(1)!!.title)
        assertNull(vm.getAnimeById(2))

        // Signing up the listed email also signs it in. Only a view model built after this is
        // expected to show the test-mode title, and ahead of the other one.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("tester@lorvonia.app", "secret1")
        assertEquals(listOf("تجربة", "ون بيس"), HomeViewModel().also { idle() }.titles())
    }

    @Test
    fun favouriteToggledTwiceComesAndGoes() {
        anime(1, "ون بيس")
        val vm = HomeViewModel().also { idle() }
        val favourites = db.collection("users").document(uid).collection("my_favorites")
        vm.toggleFavorite(vm.getAnimeById(1)!!); idle()
        assertEquals(listOf(1), vm.favoriteAnime.value.map { it.id })
        assertTrue(favourites.document("1").get().result.exists())
        vm.toggleFavorite(vm.getAnimeById(1)!!); idle()
        assertEquals(emptyList<Int>(), vm.favoriteAnime.value.map { it.id })
    }

    @Test
    fun aSecondVoteMovesTheCountToTheNewLevel() {
        val levels = mapOf("لا يوجد" to 0L, "خفيف" to 0L, "متوسط" to 0L, "قوي" to 0L)
        anime(1, "ون بيس", "contentRatings" to mapOf("violence" to levels))
        val vm = HomeViewModel().also { idle() }
        // Two votes by one user on the same category, with no idle between. The expected stored
        // map has every level at 0 except the second chosen one at 1, so the first vote's count is
        // expected to move rather than add.
        vm.voteContentRating(1, "violence", "خفيف")
        vm.voteContentRating(1, "violence", "قوي")
        val expected = levels + ("قوي" to 1L)
        assertEquals(expected, db.collection("animes").document("1").get().result.get("contentRatings.violence"))
        // Checked without idling, so the view model's own copy is expected to hold the vote at
        // once.
        assertEquals(expected, vm.getAnimeById(1)!!.contentRatings!!["violence"])
    }

    @Test
    fun progressAndWatchedMarksAreKeptPerUser() {
        anime(1, "ون بيس", "posterUrl" to "http://127.0.0.1/p.jpg")
        val vm = HomeViewModel().also { idle() }
        vm.saveEpisodeProgress(1, 3, 1, 90_000L, 1_200_000L, "http://127.0.0.1/e3.mp4"); idle()
        val item = vm.continueWatching.value.single()
        assertEquals(listOf("ون بيس", "http://127.0.0.1/p.jpg", 3, 90_000L), listOf(item.animeTitle, item.posterUrl, item.episodeNumber, item.progressMs))
        // A fresh view model finding one item shows the progress was written for the user, not
        // only held in vm.
        assertEquals(1, HomeViewModel().also { idle() }.continueWatching.value.size)
        vm.removeEpisodeProgress(1, 3, 1); idle()
        assertEquals(emptyList<ContinueWatchingItem>(), vm.continueWatching.value)

        vm.toggleEpisodeWatched(1, 3, 2); idle()
        // Entries are keyed by anime id; the expected "2_3" places the third argument before the
        // second.
        assertEquals(listOf("2_3"), vm.watchedEpisodes.value[1])
        vm.toggleEpisodeWatched(1, 3, 2); idle()
        assertEquals(emptyList<String>(), vm.watchedEpisodes.value[1])
    }

    @Test
    fun unreadCountFollowsANotificationWrittenThenRead() {
        val vm = HomeViewModel().also { idle() }
        assertEquals(0, vm.notifUnreadCount.value)
        val ref = db.collection("users").document(uid).collection("notifications")
            .add(hashMapOf("fromId" to "u2", "message" to "ردّ على تعليقك", "timestamp" to 1L, "isRead" to false, "type" to "comment_interaction", "animeId" to "1"))
            .result
        idle()
        assertEquals(1, vm.notifUnreadCount.value)
        assertEquals("ردّ على تعليقك", vm.notifications.value.single().message)
        ref.update("isRead", true); idle()
        assertEquals(0, vm.notifUnreadCount.value)
    }
}
