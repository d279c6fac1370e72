/*
 * Tests the data layer without the UI: AnimeRepositoryImpl over Retrofit pointed at a local
 * MockWebServer, and the auth and favourite repositories that AppContainer provides. reset runs
 * before every test, so accounts and favourites from one test do not reach the next. Each network
 * test enqueues one response per call, in call order, and then reads the recorded request paths in
 * the same order.
 */
package com.lorvonia.app.data

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lorvonia.app.core.di.AppContainer
import com.lorvonia.app.core.network.Resource
import com.lorvonia.app.data.remote.api.TmdbApi
import com.lorvonia.app.data.repository.AnimeRepositoryImpl
import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.domain.model.Episode
import com.lorvonia.app.domain.model.Season
import com.lorvonia.app.domain.usecase.auth.GetAuthStateUseCase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.InetAddress

// in Robolectric's sandbox like every test here: Retrofit and OkHttp see the Android classes on the class path
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    @Before
    fun reset() {
        FirebaseAuth.resetForTest()
        FirebaseFirestore.resetForTest()
    }

    /**
     * The base URL ends in /3/ so relative endpoint paths resolve under it, as the asserted
     * request paths show.
     */
    private fun repositoryOn(server: MockWebServer) = AnimeRepositoryImpl(
        Retrofit.Builder().baseUrl(server.url("/3/")).addConverterFactory(GsonConverterFactory.create()).build().create(TmdbApi::class.java)
    )

    @Test
    fun tmdbDetailsAndSearchMapIntoAnime() = runBlocking {
        val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
        server.enqueue(MockResponse().setBody("""{"id":42,"name":"Frieren","overview":"o","poster_path":"/p.jpg","backdrop_path":"/b.jpg","vote_average":8.9,"first_air_date":"2023-09-29","genres":[{"id":16,"name":"Animation"}]}"""))
        server.enqueue(MockResponse().setBody("""{"page":1,"results":[{"id":7,"name":"Mushishi","poster_path":null,"genre_ids":[16]}]}"""))
        val repository = repositoryOn(server)

        val details = repository.getAnimeById(42)
        // Worked mapping: poster_path /p.jpg gets the w500 image base, first_air_date 2023-09-29
        // gives year 2023, and each genre object contributes its name.
        assertEquals(
            Resource.Success(Anime(id = 42, title = "Frieren", description = "o", posterUrl = "https://image.tmdb.org/t/p/w500/p.jpg",
                coverUrl = "https://image.tmdb.org/t/p/w500/b.jpg", rating = 8.9, year = "2023", genres = listOf("Animation"))),
            details
        )
        // A null poster_path and bare genre ids leave every remaining Anime field at its default.
        assertEquals(Resource.Success(listOf(Anime(id = 7, title = "Mushishi"))), repository.searchAnime("mushi"))
        // Every request carries the api_key query parameter exactly as the repository builds it.
        assertEquals("/3/tv/42?api_key=YOUR_TMDB_API_KEY", server.takeRequest().path)
        assertEquals("/3/search/tv?query=mushi&api_key=YOUR_TMDB_API_KEY", server.takeRequest().path)
        server.shutdown()
    }

    @Test
    fun tmdbNotFoundAndUnreachableServerGiveTheirErrors() = runBlocking {
        val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
        // Two 404s, one for each call, since MockWebServer hands out queued responses one request
        // at a time.
        server.enqueue(MockResponse().setResponseCode(404))
        server.enqueue(MockResponse().setResponseCode(404))
        val repository = repositoryOn(server)
        assertEquals("Error: 404 - Client Error", (repository.getAnimeById(1) as Resource.Error).message)
        assertEquals("Search Error: 404", (repository.searchAnime("x") as Resource.Error).message)

        // After shutdown nothing listens on the port, and both calls turn the connection failure
        // into the same message.
        server.shutdown()
        assertEquals("Please check your internet connection.", (repository.getAnimeById(1) as Resource.Error).message)
        assertEquals("Please check your internet connection.", (repository.searchAnime("x") as Resource.Error).message)
    }

    @Test
    fun registerLoginAndLogoutThroughTheAuthRepository() = runBlocking {
        val repository = AppContainer.authRepository
        val loggedIn = GetAuthStateUseCase(repository)

        val registered = repository.register("reader@lorvonia.test", "secret1") as Resource.Success
        assertEquals("reader@lorvonia.test", registered.data.email)
        // execute reports whether an account is signed in, and register leaves the new account
        // signed in.
        assertTrue(loggedIn.execute())
        assertEquals(registered.data, repository.getCurrentUser().first())
        repository.logout()
        assertFalse(loggedIn.execute())
        assertEquals(null, repository.getCurrentUser().first())

        // A wrong password returns this error and leaves the user signed out; the right one then
        // signs in the same uid that register created.
        assertEquals(
            Resource.Error("The password is invalid or the user does not have a password."),
            AppContainer.loginUseCase("reader@lorvonia.test", "wrong-pass")
        )
        assertFalse(loggedIn.execute())
        assertEquals(registered.data.uid, (AppContainer.loginUseCase("reader@lorvonia.test", "secret1") as Resource.Success).data.uid)
        assertTrue(loggedIn.execute())
        assertEquals(registered.data.uid, repository.getCurrentUser().first()?.uid)
    }

    @Test
    fun togglingAFavoriteAddsItThenRemovesIt() = runBlocking {
        val repository = AppContainer.favoriteRepository
        // Nested seasons, test mode and a fractional download progress make the equality below
        // show that the stored favourite comes back with every field intact.
        val anime = Anime(id = 9, title = "Mononoke", rating = 9.5, genres = listOf("Horror"), isTestMode = true,
            seasons = listOf(Season(2, listOf(Episode(3, "الحلقة 3", "https://video.test/3.mp4", downloadProgress = 0.5f)))))

        assertEquals(Resource.Success(Unit), repository.toggleFavorite("u1", anime))
        assertTrue(repository.isFavorite("u1", 9))
        // last waits for the final value, so getFavorites must complete for this to return.
        assertEquals(Resource.Success(listOf(anime)), repository.getFavorites("u1").last())

        assertEquals(Resource.Success(Unit), repository.toggleFavorite("u1", anime))
        assertFalse(repository.isFavorite("u1", 9))
        assertEquals(Resource.Success(emptyList<Anime>()), repository.getFavorites("u1").last())
    }
}
