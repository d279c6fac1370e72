/*
 * Sets up the app's main activity. It themes the system bars dark, subscribes to a messaging topic
 * and composes a scaffold whose bottom bar and content share one navigation controller.
 * MainAppLayout owns the shared state: the controller, three view models, and two dialog flags. It
 * hands those flags' MutableState objects to helper composables so they can open and close the
 * dialogs. The current route drives bottom-bar highlighting and sets isInVideoPlayer, which
 * onResume reads to decide whether to reset orientation and system bars. The top-level transition
 * values pair horizontal slides with fades for forward and back navigation.
 */
package com.lorvonia.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.FileDownload
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.VideoLibrary
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.lorvonia.app.ui.downloads.DownloadViewModel
import com.lorvonia.app.ui.home.HomeViewModel
import com.lorvonia.app.ui.library.LibraryViewModel
import com.lorvonia.app.ui.navigation.Screen
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import setup.ActivitySetup
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.EaseOutCubic

class MainActivity : ComponentActivity() {

    /**
     * Written only by the route LaunchedEffect in MainAppLayout and read only in onResume. It is a
     * plain var, not Compose state, so changing it triggers no recomposition. It starts false, so
     * the first onResume applies the portrait setup.
     */
    var isInVideoPlayer = false

    /**
     * Light appearance is switched off so bar icons draw light on the dark bar colour. Any
     * exception is printed and swallowed, so a theming failure cannot abort onCreate or onResume,
     * which both call this.
     */
    internal fun applySystemBarTheme() {
        try {
            window.statusBarColor = android.graphics.Color.parseColor("#0A0A0F")
            window.navigationBarColor = android.graphics.Color.parseColor("#0A0A0F")
            val controller = androidx.core.view.WindowInsetsControllerCompat(window, window.decorView)
            controller.isAppearanceLightStatusBars = false
            controller.isAppearanceLightNavigationBars = false
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Passes its arguments unchanged to LorvoniaBottomNav.
     */
    @Composable
    fun BottomNavigationBar(
        items: List<BottomNavItem>,
        currentRoute: String,
        onItemClick: (String) -> Unit
    ) {
        LorvoniaBottomNav(items, currentRoute, onItemClick)
    }

    @Composable
    fun LorvoniaBottomNav(
        items: List<BottomNavItem>,
        currentRoute: String,
        onItemClick: (String) -> Unit
    ) {
        // The outer gradient fades from transparent into deepSpace. The inner Row then paints
        // solid deepSpace behind the items and pads itself for the navigation bar inset.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = androidx.compose.ui.graphics.Brush.verticalGradient(
                        colors = listOf(
                            Color.Transparent,
                            com.lorvonia.app.ui.home.deepSpace.copy(alpha = 0.95f),
                            com.lorvonia.app.ui.home.deepSpace
                        )
                    )
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // شريط النافيجيشن
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(com.lorvonia.app.ui.home.deepSpace)
                    .border(
                        width = 0.5.dp,
                        color = com.lorvonia.app.ui.home.spaceCardBorder,
                        shape = RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp)
                    )
                    .navigationBarsPadding()
                    .padding(horizontal = 8.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A tab is selected on an exact route match. The Library tab is the exception: it
                // also stays selected for any route whose string contains "library". With
                // currentRoute equal to the Search route, only the Search item is selected.
                items.forEach { item ->
                    val isSelected = item.route == currentRoute ||
                            (item.route == Screen.Library.route && currentRoute.contains("library"))

                    // Animates over 250 ms between sectionBlue and softWhite at 35% alpha. The
                    // icon and label both read this value, so they change colour together.
                    val iconColor by animateColorAsState(
                        targetValue = if (isSelected)
                            com.lorvonia.app.ui.home.sectionBlue
                        else com.lorvonia.app.ui.home.softWhite.copy(alpha = 0.35f),
                        animationSpec = tween(250),
                        label = "icon_color"
                    )

                    // Runs from 0 to 1 as a tab becomes selected. It multiplies the 0.12
                    // background alpha, so the highlight fades in from transparent to 0.12 and
                    // back out again.
                    val scale by animateFloatAsState(
                        targetValue = if (isSelected) 1.0f else 0f,
                        animationSpec = tween(250),
                        label = "bg"
                    )

                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(12.dp))
                            .clickable { onItemClick(item.route) }
                            .padding(vertical = 6.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        // The size switches between 38 dp and 34 dp at once, with no animation,
                        // while the background alpha beneath it animates.
                        Box(
                            modifier = Modifier
                                .size(if (isSelected) 38.dp else 34.dp)
                                .background(
                                    color = com.lorvonia.app.ui.home.sectionBlue.copy(alpha = 0.12f * scale),
                                    shape = RoundedCornerShape(10.dp)
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                imageVector = item.icon,
                                contentDescription = item.name,
                                modifier = Modifier.size(if (isSelected) 22.dp else 20.dp),
                                tint = iconColor
                            )
                        }
                        Text(
                            text = item.name,
                            color = iconColor,
                            fontSize = if (isSelected) 10.sp else 9.sp,
                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                            maxLines = 1
                        )
                    }
                }
            }
        }
    }

    @Composable
    fun MainAppLayout() {
        // The view models come from the activity's ViewModelStoreOwner, so they survive
        // configuration changes and are shared by everything composed here.
        val navController = rememberNavController()
        val context = LocalContext.current
        val auth = FirebaseAuth.getInstance()
        // Each flag is kept both as a MutableState, passed to helper composables that need to flip
        // it, and as a delegated var for reading and writing locally. Both names refer to the same
        // state.
        val showLogoutDialog = remember { mutableStateOf(false) }
        var showSignOutDialog by showLogoutDialog
        val showNotificationDialog = remember { mutableStateOf(false) }
        var showNotificationPrompt by showNotificationDialog
        val homeViewModel: HomeViewModel = viewModel()
        val libraryViewModel: LibraryViewModel = viewModel()
        val downloadViewModel: DownloadViewModel = viewModel()
        // Joined once here, before the Downloads and Episodes screens use the helper and the metadata.
        remember(downloadViewModel) { downloadViewModel.initialize(context.applicationContext, com.lorvonia.app.core.utils.DownloadHelper(context.applicationContext)) }

        // The result callback is empty, so nothing here reacts to the permission being granted or
        // denied.
        val notificationLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { }

// يظهر مرة واحدة بس في عمر التطبيق
        LaunchedEffect(Unit) {
            // The flag in lorvonia_prefs persists across launches, so the prompt appears only until
            // one of the dialog's exits records it.
            checkNotificationPermission(context, showNotificationDialog)
        }

        // Dismissing by tapping outside or pressing back also records the asked flag. apply()
        // writes it asynchronously.
        if (showNotificationPrompt) {
            androidx.compose.material3.AlertDialog(
                onDismissRequest = {
                    showNotificationPrompt = false
                    context.getSharedPreferences("lorvonia_prefs", android.content.Context.MODE_PRIVATE)
                        .edit().putBoolean("notification_asked", true).apply()
                },
                title = { Text("الإشعارات") },
                text = { Text("هل تريد تفعيل الإشعارات؟") },
                confirmButton = { NotificationEnableContent(context, notificationLauncher, showNotificationDialog)() },
                dismissButton = MainAppLayoutNotificationPrompt(context, showNotificationDialog) as @Composable () -> Unit,
                shape = RoundedCornerShape(20.dp),
                containerColor = com.lorvonia.app.ui.home.spaceCard
            )
        }

        // This is empty when no back stack entry or destination exists yet. In that case
        // isInVideoPlayer becomes false, and navigateSafely will navigate to any non-empty route.
        val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route ?: ""
        // Re-keyed on every route change. The field therefore updates after the new destination
        // composes, not during composition.
        LaunchedEffect(currentRoute) {
            isInVideoPlayer = currentRoute.contains("video_player")
        }

        // Navigates only when the route differs from the current one.
        val navigateSafely: (String) -> Unit = { route ->
            if (route != currentRoute) {
                // The standard tab-switch pattern. The stack is popped back to the start
                // destination and the popped screens' state is saved. A repeat tap cannot stack a
                // duplicate on top, and returning to a tab restores its saved state instead of
                // rebuilding it.
                navController.navigate(route) {
                    popUpTo(navController.graph.findStartDestination().id) {
                        saveState = true
                    }
                    launchSingleTop = true
                    restoreState = true
                }
            }
        }

        // List order sets the order of the bar entries. Each item passes the same vector for both
        // icon arguments.
        val bottomNavItems = listOf(
            BottomNavItem("\u0627\u0644\u0631\u0626\u064a\u0633\u064a\u0629", Screen.Home.route,
                Icons.Rounded.Home, Icons.Rounded.Home),
            BottomNavItem("\u0627\u0644\u0628\u062d\u062b", Screen.Search.route,
                Icons.Rounded.Search, Icons.Rounded.Search),
            BottomNavItem("\u0627\u0644\u0645\u0643\u062a\u0628\u0629", Screen.Library.route,
                Icons.Rounded.VideoLibrary, Icons.Rounded.VideoLibrary),
            BottomNavItem("\u062a\u062d\u0645\u064a\u0644\u0627\u062a\u064a", Screen.Downloads.route,
                Icons.Rounded.FileDownload, Icons.Rounded.FileDownload),
            BottomNavItem("\u062d\u0633\u0627\u0628\u064a", Screen.Profile.route,
                Icons.Rounded.Person, Icons.Rounded.Person)
        )

        // Only onDismissRequest closes this dialog here. Opening it and the button actions go
        // through the shared showLogoutDialog state.
        if (showSignOutDialog) {
            AlertDialog(
                onDismissRequest = { showSignOutDialog = false },
                title = { Text("تسجيل الخروج") },
                text = { Text("هل تريد تسجيل الخروج؟") },
                confirmButton = MainAppLayoutLogoutButton(auth, navController, showLogoutDialog) as @Composable () -> Unit,
                dismissButton = MainAppLayoutLogoutCancelButton(showLogoutDialog) as @Composable () -> Unit,
                shape = RoundedCornerShape(20.dp),
                containerColor = com.lorvonia.app.ui.home.spaceCard
            )
        }

        // The content receives innerPadding so it can keep clear of the bottom bar slot.
        Scaffold(
            containerColor = com.lorvonia.app.ui.home.deepSpace,
            bottomBar = MainAppLayoutBottomNavSlot(this, bottomNavItems, currentRoute, navigateSafely) as @Composable () -> Unit
        ) { innerPadding ->
            MainAppLayout(innerPadding, navController, auth, navigateSafely, homeViewModel, context, downloadViewModel, this, libraryViewModel, showLogoutDialog)
        }
    }

    /**
     * The order matters. setContent comes last, so activity configuration and bar colours are set
     * before the first frame. The topic subscription runs asynchronously and its result is not
     * observed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivitySetup.configure(this)
        applySystemBarTheme()
        FirebaseMessaging.getInstance().subscribeToTopic("all")
        setContent { MainActivityContent(this)() }
    }

    /**
     * If the video player route was the last one recorded, this block is skipped and the window
     * keeps its current orientation and bar settings.
     */
    override fun onResume() {
        super.onResume()
        // مش landscape لو إحنا في الـ home أو أي ديسيشن غير الـ video player
        if (!isInVideoPlayer) {
            // Each non-player resume resets the window, whatever its state: it pins user-portrait
            // orientation, sets the decor to fit system windows, reapplies the dark bar colours,
            // shows both system bars and restores default bar behaviour.
            requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
            WindowCompat.setDecorFitsSystemWindows(window, true)
            applySystemBarTheme()
            val insetsController = WindowInsetsControllerCompat(window, window.decorView)
            insetsController.show(WindowInsetsCompat.Type.systemBars())
            insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_DEFAULT
        }
    }
}

/**
 * A forward-entering screen starts one full width to the right. For a 1080 px width it slides from
 * x = 1080 to 0.
 */
private fun enterOffset(fullWidth: Int): Int = fullWidth

/**
 * The outgoing screen moves only a third of the width left. Integer division truncates toward
 * zero, so a 1000 px width gives -333.
 */
private fun exitSlideOffset(fullWidth: Int): Int = -fullWidth / 3

/**
 * On back navigation, the revealed screen returns from the same -fullWidth / 3 position it exited
 * to, e.g. -360 for 1080 px.
 */
private fun popEnterSlideOffset(fullWidth: Int): Int = -fullWidth / 3

/**
 * The screen being popped slides fully off to the right, mirroring enterOffset.
 */
private fun popExitOffset(fullWidth: Int): Int = fullWidth

/**
 * The slide uses 320 ms with EaseOutCubic, and the fade-in also lasts 320 ms, so both finish
 * together.
 */
internal val enterTransition: AnimatedContentTransitionScope<*>.() -> EnterTransition = { slideInHorizontally(initialOffsetX = ::enterOffset, animationSpec = tween(durationMillis = 320, easing = EaseOutCubic)) + fadeIn(animationSpec = tween(durationMillis = 320)) }

/**
 * The fade-out lasts 200 ms, shorter than the 320 ms slide. The outgoing screen becomes fully
 * transparent before its slide ends.
 */
internal val exitTransition: AnimatedContentTransitionScope<*>.() -> ExitTransition = { slideOutHorizontally(targetOffsetX = ::exitSlideOffset, animationSpec = tween(durationMillis = 320, easing = EaseOutCubic)) + fadeOut(animationSpec = tween(durationMillis = 200)) }

/**
 * Pop entry mirrors forward entry: same 320 ms slide and fade, starting from the left offset
 * instead of the right.
 */
internal val popEnterTransition: AnimatedContentTransitionScope<*>.() -> EnterTransition = { slideInHorizontally(initialOffsetX = ::popEnterSlideOffset, animationSpec = tween(durationMillis = 320, easing = EaseOutCubic)) + fadeIn(animationSpec = tween(durationMillis = 320)) }

/**
 * Uses the same 200 ms fade against a 320 ms slide as exitTransition, but sends the screen right
 * instead of left.
 */
internal val popExitTransition: AnimatedContentTransitionScope<*>.() -> ExitTransition = { slideOutHorizontally(targetOffsetX = ::popExitOffset, animationSpec = tween(durationMillis = 320, easing = EaseOutCubic)) + fadeOut(animationSpec = tween(durationMillis = 200)) }
