/*
 * Builds the app's whole in-app navigation graph as one composable: a Box that applies the outer
 * padding and holds a NavHost that starts at the splash route. Each route either passes a
 * ready-made content lambda or calls a factory whose result is invoked with the route's
 * AnimatedContentScope and NavBackStackEntry. The caller creates and supplies every shared object.
 * The same HomeViewModel instance reaches most screens, so state it holds carries across them.
 * Routes with typed arguments declare them here, and code that builds those routes must fill each
 * placeholder in the declared order.
 */
package com.lorvonia.app

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.NavHost
import androidx.navigation.navArgument
import com.lorvonia.app.ui.downloads.DownloadViewModel
import com.lorvonia.app.ui.home.HomeViewModel
import com.lorvonia.app.ui.library.LibraryViewModel
import com.lorvonia.app.ui.navigation.Screen
import com.google.firebase.auth.FirebaseAuth
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * navigateSafely reaches only the login, home and profile screens; every other screen navigates
 * through navController directly. showLogoutDialog is a state holder owned by the caller, so a
 * change made by the profile screen is seen by the caller.
 */
@Composable
fun MainAppLayout(
    paddingValues: PaddingValues,
    navController: NavHostController,
    auth: FirebaseAuth,
    navigateSafely: (String) -> Unit,
    hvm: HomeViewModel,
    context: Context,
    downloadViewModel: DownloadViewModel,
    activity: MainActivity,
    libraryViewModel: LibraryViewModel,
    showLogoutDialog: MutableState<Boolean>
) {
    // The caller's padding, such as Scaffold insets, is applied once here, so every destination is
    // laid out inside it without receiving padding values itself.
    Box(Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.TopStart) {
            // These four transitions are the defaults for any route that declares none of its own.
            // Home and both video routes override all four. Splash overrides only enter and exit,
            // so its pop transitions still come from these defaults. Each path placeholder such as
            // {animeId} matches a single segment, so a value containing slashes, like a video URL,
            // must be encoded before it is put into a route.
            NavHost(
                navController = navController, startDestination = "splash",
                modifier = Modifier.fillMaxSize(),
                enterTransition  = enterTransition,
                exitTransition   = exitTransition,
                popEnterTransition = popEnterTransition,
                popExitTransition  = popExitTransition
            ) {
                // Splash is the start destination, so it is the first screen shown. It is one of
                // only two routes that receive the FirebaseAuth instance, the admin panel being
                // the other. It fades in over 400 ms and out over 300 ms.
                composable(
                    "splash",
                    enterTransition = { fadeIn(tween(400)) },
                    exitTransition  = { fadeOut(tween(300)) },
                    content = MainAppLayoutSplashEntry(auth, navController)
                )
                // invoke(this, it) is the same call as the direct form used on the next route: the
                // factory's result runs with the route's scope and back-stack entry.
                composable(Screen.Login.route) { LoginDestination(navigateSafely, navController).invoke(this, it) }
                // Sign-up gets only the controller, while login also receives navigateSafely.
                composable(Screen.SignUp.route) {
                    SignUpDestination(navController)(this, it)
                }

                // ══════════════════════════════════════
                // HOME — دخول طبيعي، خروج بـ fade سلس
                // ══════════════════════════════════════
                composable(
                    Screen.Home.route,
                    enterTransition    = { fadeIn(tween(350)) },
                    exitTransition     = { fadeOut(tween(200)) },
                    popEnterTransition = { fadeIn(tween(350)) },
                    popExitTransition  = { fadeOut(tween(200)) }
                ) {
                    // The context parameter reaches only this route and the two video routes. Of
                    // the routes below, detail, episodes and comments read animeId as a String.
                    // The resume route parses animeId, episodeNumber and seasonNumber as Int and
                    // startMs as Long, so each of those slots must hold numeric text. For example,
                    // video_player_resume/12/3/1/90000/<encoded url> yields episodeNumber 3,
                    // seasonNumber 1 and startMs 90000L.
                    HomeRouteContent(hvm, navigateSafely, navController, context)(this, it)
                }

                // ══════════════════════════════════════
                // NOTIFICATIONS
                // ══════════════════════════════════════
                composable("notifications") { NotificationsRouteContent(navController, hvm)(this, it) }

                // ══════════════════════════════════════
                // DETAIL
                // ══════════════════════════════════════
                composable(
                    Screen.Detail.route,
                    arguments = listOf(
                        navArgument("animeId") { type = NavType.StringType }
                    ),
                    content = MainAppLayoutDetailEntry(hvm, navController)
                )

                // ══════════════════════════════════════
                // EPISODES
                // ══════════════════════════════════════
                composable(
                    Screen.Episodes.route,
                    arguments = listOf(navArgument("animeId") { type = NavType.StringType }),
                    content = MainAppLayoutEpisodesEntry(hvm, downloadViewModel, navController)
                )

                // ══════════════════════════════════════
                // VIDEO PLAYER
                // ══════════════════════════════════════
                composable(
                    "video_player/{videoUrl}",
                    enterTransition    = { fadeIn(tween(300)) },
                    exitTransition     = { fadeOut(tween(300)) },
                    popEnterTransition = { fadeIn(tween(300)) },
                    popExitTransition  = { fadeOut(tween(300)) },
                    content = MainAppLayoutVideoEntry(activity, context, navController)
                )

                // ══════════════════════════════════════
                // VIDEO RESUME — يستأنف آخر مشاهدة
                // ══════════════════════════════════════
                composable(
                    "video_player_resume/{animeId}/{episodeNumber}/{seasonNumber}/{startMs}/{videoUrl}",
                    arguments = listOf(
                        navArgument("animeId")       { type = NavType.IntType },
                        navArgument("episodeNumber") { type = NavType.IntType },
                        navArgument("seasonNumber")  { type = NavType.IntType },
                        navArgument("startMs")       { type = NavType.LongType },
                        navArgument("videoUrl")      { type = NavType.StringType }
                    ),
                    enterTransition    = { fadeIn(tween(300)) },
                    exitTransition     = { fadeOut(tween(300)) },
                    popEnterTransition = { fadeIn(tween(300)) },
                    popExitTransition  = { fadeOut(tween(300)) }
                ) { VideoPlayerComposable(activity, context, navController, hvm)(this, it) }

                // ══════════════════════════════════════
                // COMMENTS
                // ══════════════════════════════════════
                composable(
                    Screen.Comments.route,
                    arguments = listOf(navArgument("animeId") { type = NavType.StringType })
                ) { CommentsComposable(hvm, navController)(this, it) }

                // ══════════════════════════════════════
                // LIBRARY
                // ══════════════════════════════════════
                composable("${Screen.Library.route}?category={category}",
                    arguments = listOf(navArgument("category") { defaultValue = "\u0627\u0644\u0643\u0644" })
                ) { LibraryComposable(libraryViewModel, hvm, navController)(this, it) }

                // ══════════════════════════════════════
                // DOWNLOADS
                // ══════════════════════════════════════
                composable(Screen.Downloads.route) { DownloadComposable(downloadViewModel, navController)(this, it) }

                // ══════════════════════════════════════
                // SEARCH
                // ══════════════════════════════════════
                composable(Screen.Search.route) { SearchComposable(hvm, navController)(this, it) }

                // ══════════════════════════════════════
                // FAVORITES (مفضلتي)
                // ══════════════════════════════════════
                composable(Screen.Favorites.route) { FavoritesDestination(hvm, navController).invoke(this, it) }

                // ══════════════════════════════════════
                // FAVORITES USER (مفضلة مستخدم آخر)
                // ══════════════════════════════════════
                composable(
                    "favorites/{userId}",
                    arguments = listOf(navArgument("userId") { type = NavType.StringType })
                ) { UserFavoritesDestination(hvm, navController).invoke(this, it) }

                // ══════════════════════════════════════
                // PROFILE
                // ══════════════════════════════════════
                composable(Screen.Profile.route) { MyProfileDestination(hvm, navigateSafely, navController, showLogoutDialog).invoke(this, it) }

                // ══════════════════════════════════════
                // PROFILE VIEW (عرض صفحة مستخدم آخر)
                // ══════════════════════════════════════
                composable(
                    "profile_view/{userId}",
                    arguments = listOf(navArgument("userId") { type = NavType.StringType })
                ) { ProfileDestination(hvm, navController)(this, it) }

                // ══════════════════════════════════════
                // ADMIN PANEL — بعد AuthGuard
                // ══════════════════════════════════════
                composable("admin_panel") {
                    // LocalContext can only be read during composition, so it is read here and
                    // captured for the onDenied callback. Of the routes above, library declares
                    // category as an optional query argument with a default, so navigating to the
                    // bare library route still supplies one. The plain favorites route and
                    // favorites/{userId} are separate destinations, and only the second reads a
                    // userId, as profile_view/{userId} does.
                    val ctx = LocalContext.current
                    // AdminDestination is AuthGuard's content slot. onAuthorized adds nothing, and
                    // onDenied only shows a short toast; it does not navigate.
                    AuthGuard(
                        onAuthorized = {},
                        onDenied = {
                            Toast.makeText(ctx,
                            "⛔ صلاحية الإدارة مطلوبة — سجّل الدخول أولاً",
                            Toast.LENGTH_SHORT).show()
                        }
                    ) {
                        // AdminDestination receives auth and is invoked the same way as the other
                        // routes' factories. Whether it is composed at all is decided inside
                        // AuthGuard.
                        AdminDestination(auth)(this, it)
                    }
                }
            }
    }
}
