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
 * Hosts the app's whole navigation graph. hvm is shared by most screens, so state held in it
 * survives moving between them.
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
    // Scaffold padding is applied once here, so every destination is laid out inside it.
    Box(Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.TopStart) {
            // The graph starts at splash. The graph-wide transitions apply to every destination
            // that does not set its own; splash, Home and both player routes override them with
            // fades.
            NavHost(
                navController = navController, startDestination = "splash",
                modifier = Modifier.fillMaxSize(),
                enterTransition  = enterTransition,
                exitTransition   = exitTransition,
                popEnterTransition = popEnterTransition,
                popExitTransition  = popExitTransition
            ) {
                // Splash overrides the graph defaults with a 400 ms fade in and a 300 ms fade out.
                composable(
                    "splash",
                    enterTransition = { fadeIn(tween(400)) },
                    exitTransition  = { fadeOut(tween(300)) },
                    content = MainAppLayoutSplashEntry(auth, navController)
                )
                composable(Screen.Login.route) { LoginRouteLambda(navigateSafely, navController).invoke(this, it) }
                composable(Screen.SignUp.route) {
                    // Returns by popping, which relies on Login sitting directly below, as Login
                    // pushes SignUp without popping itself.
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
                    /* issue 7, HomeRouteContent(hvm, navigateSafely, navController, context): the route is here for the
                       start and the sign-in, its screen is out of the build until it compiles
                    HomeScreen(
                        onNavigateToDetail       = { animeId -> navController.navigate(Screen.Detail.createRoute(animeId)) },
                        onNavigateToLibrary      = { navController.navigate(Screen.Library.route) },
                        onNavigateToSearch       = { navController.navigate(Screen.Search.route) },
                        onNavigateToProfile      = { navController.navigate(Screen.Profile.route) },
                        onNavigateToFavoritesUser= { uid -> navController.navigate("favorites/$uid") },
                        onNavigateToProfileView  = { uid -> navController.navigate("profile_view/$uid") },
                        showBottomNav            = true,
                        viewModel                = hvm
                    )
                    */
                }

                // ══════════════════════════════════════
                // NOTIFICATIONS
                // ══════════════════════════════════════
                /* issue 12, NotificationsRouteContent(navController, hvm): out of the build until its screen compiles
                composable("notifications") {
                    // Collected as state so the screen recomposes whenever the unread count in hvm
                    // changes.
                    val notifsUnread by hvm.notifUnreadCount.collectAsState()
                    NotificationsScreen(
                        onNavigateToContent  = { animeId -> navController.navigate(Screen.Detail.createRoute(animeId)) },
                        onNavigateToEpisodes = { },
                        unreadCount          = notifsUnread,
                        viewModel            = hvm
                    )
                }
                */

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
                /* issue 9, MainAppLayoutEpisodesEntry(hvm, downloadViewModel, navController): out of the build until its screen compiles
                composable(
                    Screen.Episodes.route,
                    arguments = listOf(navArgument("animeId") { type = NavType.StringType })
                ) {
                    // Same fallback as Detail: an unparsable animeId is passed on as 0.
                    EpisodesScreen(
                        animeId = it.arguments?.getString("animeId")?.toIntOrNull() ?: 0,
                        onNavigateVideo       = { url -> navController.navigate("video_player/${URLEncoder.encode(url, "UTF-8")}") },
                        onNavigateResume      = { aId, ep, s, sec, url -> navController.navigate("video_player_resume/$aId/$ep/$s/$sec/${URLEncoder.encode(url, "UTF-8")}") },
                        onNavigateTab         = { route -> navController.navigate(route) { launchSingleTop = true } },
                        showBottomNav         = true,
                        viewModel             = hvm,
                        downloadViewModel     = downloadViewModel
                    )
                }
                */

                // ══════════════════════════════════════
                // VIDEO PLAYER
                // ══════════════════════════════════════
                /* issue 10, MainAppLayoutVideoEntry(activity, context, navController): out of the build until its screen compiles
                composable(
                    "video_player/{videoUrl}",
                    enterTransition    = { fadeIn(tween(300)) },
                    exitTransition     = { fadeOut(tween(300)) },
                    popEnterTransition = { fadeIn(tween(300)) },
                    popExitTransition  = { fadeOut(tween(300)) }
                ) {
                    // The plain player route declares no typed arguments, so videoUrl is read as a
                    // string and an absent value falls back to "".
                    val rawUrl = it.arguments?.getString("videoUrl") ?: ""
                    // Callers pass the URL through URLEncoder so its '/', '?' and '&' stay inside
                    // one path segment. Decoding reverses that, including '+' back to a space. A
                    // missing argument decodes to an empty string.
                    val url    = URLDecoder.decode(rawUrl, "UTF-8")
                    // This route carries only a URL, so title, episode and start position are
                    // fixed defaults: "", episode 0, season 1, from second 0. onBack resets the
                    // requested orientation to unspecified before popping, releasing any
                    // orientation the player asked for.
                    VideoPlayerScreen(
                        videoUrl          = url,
                        onBack            = { activity.requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED; navController.popBackStack() },
                        enterPipNow       = false,
                        onPipEntered      = {},
                        onPipModeChanged  = {},
                        onVideoSized      = {},
                        animeTitle        = "",
                        episodeNumber     = 0,
                        seasonNumber      = 1,
                        initialPositionSec= 0
                    )
                }
                */

                // ══════════════════════════════════════
                // VIDEO RESUME — يستأنف آخر مشاهدة
                // ══════════════════════════════════════
                /* issue 10, VideoPlayerComposable(activity, context, navController, hvm): out of the build until its screen compiles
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
                ) {
                    val args     = it.arguments
                    // With no arguments bundle nothing is composed for this entry. Otherwise the
                    // typed Int and Long arguments are read without null checks.
                    val aId      = args?.getInt("animeId") ?: return@composable
                    val epNum    = args.getInt("episodeNumber")
                    // Season 0 is coerced to 1; for example "video_player_resume/12/3/0/90500/..."
                    // plays season 1. Any other value, negative ones included, passes through
                    // unchanged.
                    val seasNum  = args.getInt("seasonNumber").let { s -> if (s == 0) 1 else s }
                    // The start offset is in milliseconds and is truncated to whole seconds for
                    // the player, so 90500 becomes 90.
                    val startMs  = args.getLong("startMs")
                    val rawUrl   = args.getString("videoUrl") ?: ""
                    val videoUrl = URLDecoder.decode(rawUrl, "UTF-8")
                    // Unlike the plain player, this passes the anime id, episode, season and start
                    // position from the route, and sets isLastEpisode to true.
                    VideoPlayerScreen(
                        videoUrl           = videoUrl,
                        onBack             = { activity.requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED; navController.popBackStack() },
                        enterPipNow        = false,
                        onPipEntered       = {},
                        onPipModeChanged   = { },
                        onVideoSized       = {},
                        isPip              = false,
                        initialPositionSec = (startMs / 1000).toInt(),
                        animeId            = aId,
                        animeTitle         = "",
                        episodeNumber      = epNum,
                        seasonNumber       = seasNum,
                        onPlayNext         = { nextEp, nextUrl ->
                            navController.navigate("video_player/${java.net.URLEncoder.encode(nextUrl, "UTF-8")}") {
                                // Pops the resume entry by its route pattern, inclusive, so the
                                // next episode's plain player replaces it and Back goes to the
                                // screen that opened the resume player, not the previous episode.
                                popUpTo("video_player_resume/{animeId}/{episodeNumber}/{seasonNumber}/{startMs}/{videoUrl}") {
                                    inclusive = true
                                }
                            }
                        },
                        isLastEpisode      = true
                    )
                }
                */

                // ══════════════════════════════════════
                // COMMENTS
                // ══════════════════════════════════════
                /* issue 11, CommentsComposable(hvm, navController): out of the build until its screen compiles
                composable(
                    Screen.Comments.route,
                    arguments = listOf(navArgument("animeId") { type = NavType.StringType })
                ) {
                    CommentsScreen(
                        animeId                  = it.arguments?.getString("animeId")?.toIntOrNull() ?: 0,
                        onNavigateProfile        = { uid -> navController.navigate("profile_view/$uid") {
                            // launchSingleTop stops a repeated tap from stacking another
                            // profile_view entry on top of one already showing.
                            launchSingleTop = true
                        } },
                        onNavigateFavoritesUser  = { uid -> navController.navigate("favorites/$uid") },
                        onBack                   = { navController.popBackStack() },
                        viewModel                = hvm
                    )
                }
                */

                // ══════════════════════════════════════
                // LIBRARY
                // ══════════════════════════════════════
                composable("${Screen.Library.route}?category={category}",
                    arguments = listOf(navArgument("category") { defaultValue = "\u0627\u0644\u0643\u0644" })
                ) { LibraryComposable(libraryViewModel, hvm, navController)(this, it) }

                // ══════════════════════════════════════
                // DOWNLOADS
                // ══════════════════════════════════════
                /* issue 14, DownloadComposable(downloadViewModel, navController): out of the build until its screen compiles
                composable(Screen.Downloads.route) {
                    // Local file URIs use the same encoding as stream URLs so they fit the single
                    // {videoUrl} segment of the plain player route.
                    DownloadsScreen(
                        onPlayFile    = { uri, epId -> navController.navigate("video_player/${URLEncoder.encode(uri, "UTF-8")}") },
                        onBack        = { navController.popBackStack() },
                        showBottomNav = true,
                        viewModel     = downloadViewModel
                    )
                }
                */

                // ══════════════════════════════════════
                // SEARCH
                // ══════════════════════════════════════
                composable(Screen.Search.route) { SearchComposable(hvm, navController)(this, it) }

                // ══════════════════════════════════════
                // FAVORITES (مفضلتي)
                // ══════════════════════════════════════
                /* issue 15, FavoriteRouteLambda(hvm, navController): out of the build until its screen compiles
                composable(Screen.Favorites.route) {
                    FavoritesScreen(
                        onNavigateToDetail = { animeId -> navController.navigate(Screen.Detail.createRoute(animeId)) },
                        onNavigateToSearch = { navController.navigate(Screen.Search.route) },
                        onNavigateHome     = { navController.navigate(Screen.Home.route) },
                        onNavigateProfile  = { navController.popBackStack() },
                        onNavigateLibrary  = { navController.navigate(Screen.Library.route) },
                        viewModel          = hvm,
                        showBottomNav      = true
                    )
                }
                */

                // ══════════════════════════════════════
                // FAVORITES USER (مفضلة مستخدم آخر)
                // ══════════════════════════════════════
                /* issue 15, FavoriteUserRouteLambda(hvm, navController): out of the build until its screen compiles
                composable(
                    "favorites/{userId}",
                    arguments = listOf(navArgument("userId") { type = NavType.StringType })
                ) {
                    val userId = it.arguments?.getString("userId") ?: ""
                    // The favorites/{userId} route reuses ProfileScreen with viewedUserId set, the
                    // same as profile_view. A missing id becomes "".
                    ProfileScreen(
                        viewedUserId       = userId,
                        onNavigateToDetail = { animeId -> navController.navigate(Screen.Detail.createRoute(animeId)) },
                        onNavigateToSearch = { navController.navigate(Screen.Search.route) },
                        onNavigateHome     = { navController.navigate(Screen.Home.route) },
                        onNavigateLibrary  = { navController.navigate(Screen.Library.route) },
                        onNavigateProfile  = { navController.navigate(Screen.Profile.route) },
                        viewModel          = hvm,
                        showBottomNav      = true
                    )
                }
                */

                // ══════════════════════════════════════
                // PROFILE
                // ══════════════════════════════════════
                /* issue 15, ProfileRouteLambda(hvm, navigateSafely, navController, showLogoutDialog): out of the build until its screen compiles
                composable(Screen.Profile.route) {
                    // Logout from the own profile only raises the shared dialog flag; signing out
                    // is left to whoever observes showLogoutDialog.
                    ProfileScreen(
                        onLogout             = { showLogoutDialog.value = true },
                        onNavigateHome       = { navController.navigate(Screen.Home.route) { launchSingleTop = true } },
                        onNavigateSearch     = { navController.navigate(Screen.Search.route) { launchSingleTop = true } },
                        onNavigateLibrary    = { navController.navigate(Screen.Library.route) { launchSingleTop = true } },
                        onNavigateProfile    = { navController.navigate(Screen.Profile.route) { launchSingleTop = true } },
                        onNavigateToDetail   = { animeId ->
                            // رجوع لنفس الأنمي لو موجود في المشاهدة الأخيرة
                            navController.navigate(Screen.Detail.createRoute(animeId)) {
                                // Keeps Profile on the stack but drops anything above it, so Back
                                // from Detail always lands on Profile. launchSingleTop stops a
                                // second Detail being pushed when Detail is already on top.
                                popUpTo(Screen.Profile.route) { inclusive = false }
                                launchSingleTop = true
                            }
                        },
                        onNavigateAdminPanel = { navigateSafely("admin_panel") },
                        showBottomNav        = true,
                        viewModel            = hvm
                    )
                }
                */

                // ══════════════════════════════════════
                // PROFILE VIEW (عرض صفحة مستخدم آخر)
                // ══════════════════════════════════════
                /* issue 15, ProfileDestination(hvm, navController): out of the build until its screen compiles
                composable(
                    "profile_view/{userId}",
                    arguments = listOf(navArgument("userId") { type = NavType.StringType })
                ) {
                    // A missing userId becomes an empty string, not an error.
                    val uid = it.arguments?.getString("userId") ?: ""
                    ProfileScreen(
                        viewedUserId         = uid,
                        onNavigateToDetail   = { animeId ->
                            navController.navigate(Screen.Detail.createRoute(animeId)) { launchSingleTop = true }
                        },
                        onNavigateToSearch   = { navController.navigate(Screen.Search.route) { launchSingleTop = true } },
                        onNavigateHome       = { navController.navigate(Screen.Home.route) { launchSingleTop = true } },
                        onNavigateLibrary    = { navController.navigate(Screen.Library.route) { launchSingleTop = true } },
                        onNavigateProfile    = { navController.navigate(Screen.Profile.route) { launchSingleTop = true } },
                        onNavigateAdminPanel = { navController.navigate("admin_panel") },
                        showBottomNav        = true,
                        viewModel            = hvm
                    )
                }
                */

                // ══════════════════════════════════════
                // ADMIN PANEL — بعد AuthGuard
                // ══════════════════════════════════════
                /* issue 16, AuthGuard and AdminDestination(auth): out of the build until its screen compiles
                composable("admin_panel") {
                    // The context is read here in composable scope because onDenied is a plain
                    // callback and cannot read LocalContext itself.
                    val ctx = LocalContext.current
                    // AdminPanelScreen is AuthGuard's content slot. onAuthorized adds nothing, and
                    // onDenied only shows a short toast; it does not navigate.
                    AuthGuard(
                        onAuthorized = {},
                        onDenied = {
                            Toast.makeText(ctx,
                            "⛔ صلاحية الإدارة مطلوبة — سجّل الدخول أولاً",
                            Toast.LENGTH_SHORT).show()
                        }
                    ) {
                        // Logout here only signs out of Firebase; no navigation follows in this
                        // callback.
                        AdminPanelScreen(
                            onLogout = {
                                auth.signOut()
                            }
                        )
                    }
                }
                */
            }
    }
}
