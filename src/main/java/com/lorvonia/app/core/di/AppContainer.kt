/*
 * Builds and holds the app's shared dependencies as a process-wide singleton. The TMDB service and
 * Firebase clients are obtained when the object is first touched. Repositories are created lazily
 * on first read and then reused, while use-cases are built fresh on every read over those shared
 * repositories.
 */
package com.lorvonia.app.core.di

import com.lorvonia.app.core.network.RetrofitClient
import com.lorvonia.app.data.remote.api.TmdbApi
import com.lorvonia.app.data.repository.AnimeRepositoryImpl
import com.lorvonia.app.data.repository.AuthRepositoryImpl
import com.lorvonia.app.data.repository.FavoriteRepositoryImpl
import com.lorvonia.app.domain.repository.AnimeRepository
import com.lorvonia.app.domain.repository.AuthRepository
import com.lorvonia.app.domain.repository.FavoriteRepository
import com.lorvonia.app.domain.usecase.anime.GetAnimeDetailsUseCase
import com.lorvonia.app.domain.usecase.anime.SearchAnimeUseCase
import com.lorvonia.app.domain.usecase.auth.LoginUseCase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

object AppContainer {

    // Remote data sources
    private val tmdbApi: TmdbApi = RetrofitClient.api
    /**
     * getInstance runs during object initialization, so the default Firebase app must be set up
     * before AppContainer is first accessed.
     */
    private val firebaseAuth: FirebaseAuth = FirebaseAuth.getInstance()
    private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()

    // Repositories — always return the same instance
    val animeRepository: AnimeRepository by lazy { AnimeRepositoryImpl(tmdbApi) }
    val authRepository: AuthRepository by lazy { AuthRepositoryImpl(firebaseAuth) }
    /**
     * Reading this first also creates animeRepository, which it depends on.
     */
    val favoriteRepository: FavoriteRepository by lazy { FavoriteRepositoryImpl(firestore, animeRepository) }

    // Use-cases
    val searchAnimeUseCase: SearchAnimeUseCase
        get() = SearchAnimeUseCase(animeRepository)

    val getAnimeDetailsUseCase: GetAnimeDetailsUseCase
        get() = GetAnimeDetailsUseCase(animeRepository)

    val loginUseCase: LoginUseCase
        get() = LoginUseCase(authRepository)
}
