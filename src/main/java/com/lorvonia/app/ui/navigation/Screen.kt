/*
 * Defines the app's navigation destinations as a closed set of singleton objects, each carrying a
 * route pattern, a display title and an optional icon. Routes containing a braced placeholder name
 * the argument the destination expects, and those objects supply createRoute helpers that fill the
 * placeholder with a concrete value. Only Home, Search, Favorites, Downloads, Library and Profile
 * pass an icon; every other destination keeps the null default.
 */
package com.lorvonia.app.ui.navigation

import android.net.Uri
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DownloadForOffline
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The icon defaults to null, so destinations built with only a route and title have no icon.
 */
sealed class Screen(val route: String, val title: String, val icon: ImageVector? = null) {
    object Home : Screen("home", "الرئيسية", Icons.Default.Home)
    object Search : Screen("search", "البحث", Icons.Default.Search)
    object Favorites : Screen("favorites", "المفضلة", Icons.Default.Favorite)
    object Downloads : Screen("downloads", "التحميلات", Icons.Default.DownloadForOffline)
    
    object Detail : Screen("detail/{animeId}", "التفاصيل") {
        /**
         * Both overloads produce the same string, for example createRoute(42) and
         * createRoute("42") each give "detail/42".
         */
        fun createRoute(animeId: Int): String = "detail/$animeId"
        fun createRoute(animeId: String): String = "detail/$animeId"
    }

    object Comments : Screen("comments/{animeId}", "التعليقات") {
        fun createRoute(animeId: Int): String = "comments/$animeId"
        fun createRoute(animeId: String): String = "comments/$animeId"
    }
    
    /**
     * The URL goes in encoded, so its slashes and "://" stay in the one path segment this pattern
     * matches.
     */
    object VideoPlayer : Screen("player/{videoUrl}", "المشغل") {
        fun createRoute(videoUrl: String): String = "player/${Uri.encode(videoUrl)}"
    }
    
    object Episodes : Screen("episodes/{animeId}", "الحلقات") {
        fun createRoute(animeId: Int): String = "episodes/$animeId"
        fun createRoute(animeId: String): String = "episodes/$animeId"
    }
    
    /**
     * Login and SignUp take no argument and pass no icon.
     */
    object Login : Screen("login", "دخول")
    object SignUp : Screen("signup", "تسجيل")
    object Library : Screen("library", "المكتبة", Icons.Default.VideoLibrary)
    object Profile : Screen("profile", "حسابي", Icons.Default.Person)
}
