/*
 * Shows a splash screen for a fixed wait, then checks connectivity and either calls the navigation
 * callback or slides up a bottom sheet that offers a retry. SplashScreen holds a single piece of
 * Compose state, showNoInternet. Its delayed effect sets that state, and the retry handler clears
 * it. NoInternetView only reports taps through onRetry and leaves the decision to its caller.
 * isNetworkAvailable is the one check used both after the delay and on every retry, and
 * clickableNoRipple gives the retry button a tap handler with no ripple.
 */
package com.lorvonia.app.ui.splash

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.WifiOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorvonia.app.clipModifier
import com.lorvonia.app.ui.home.cleanAccent
import com.lorvonia.app.ui.home.cleanCard
import com.lorvonia.app.ui.home.cleanPink
import com.lorvonia.app.ui.home.cleanText
import com.lorvonia.app.ui.home.cleanTextSub
import kotlinx.coroutines.delay

// ── مكوّن View الإنترنت المفقود ──────────────────────────────────────────────
@Composable
fun NoInternetView(onRetry: () -> Unit) {
    // The sheet has a fixed height of 300dp and rounds only its top corners, so it reads as a
    // panel rising from the bottom edge where SplashScreen places it.
    Surface(
        modifier        = Modifier.fillMaxWidth().height(300.dp),
        shape           = RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp),
        color           = cleanCard,
    ) {
        Column(
            modifier            = Modifier.padding(30.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            Box(
                modifier         = Modifier
                    .size(64.dp)
                    .background(cleanPink.copy(0.1f), CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // The content description is null, so accessibility services skip the icon and
                // rely on the heading text below it.
                Icon(Icons.Rounded.WifiOff, null, Modifier.size(30.dp), tint = cleanPink)
            }
            Spacer(Modifier.height(16.dp))
            Text("لا يوجد اتصال بالإنترنت", color = cleanText,    fontSize = 18.sp, fontWeight = FontWeight.Black)
            Spacer(Modifier.height(6.dp))
            Text("تحقق من الواي فاي أو بيانات الهاتف للمتابعة",
                color = cleanTextSub, fontSize = 13.sp)
            Spacer(Modifier.height(28.dp))
            // Modifier order matters here: clipping before background makes the fill follow the
            // clipped shape, and the click handler comes last so the whole 48dp box is tappable.
            Box(
                modifier         = Modifier.fillMaxWidth().height(48.dp)
                    .clipModifier(14f).background(cleanAccent)
                    .clickableNoRipple(onRetry),
                contentAlignment = Alignment.Center,
            ) {
                Text("إعادة المحاولة", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

// ── SplashScreen ──────────────────────────────────────────────────────────────
@Composable
fun SplashScreen(onNavigateNext: () -> Unit) {
    val ctx = LocalContext.current
    var showNoInternet by remember { mutableStateOf(false) }

    // Keying on Unit runs this once per entry into composition, so recompositions caused by
    // showNoInternet don't restart the 6800ms wait. If the screen leaves composition earlier, the
    // coroutine is cancelled and neither branch runs.
    LaunchedEffect(Unit) {
        delay(6800L)
        // Connectivity is sampled once, after the full delay, and nothing listens for changes, so
        // an offline user moves on only by tapping retry.
        if (isNetworkAvailable(ctx)) onNavigateNext() else showNoInternet = true
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        FrybooSplashScreen()

        // The offset lambda returns the sheet's full height, so the sheet starts just below the
        // bottom edge and slides up while fading in. It is drawn after the splash content, so it
        // sits on top of it.
        AnimatedVisibility(
            visible  = showNoInternet,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter    = slideInVertically(initialOffsetY = { it }) + fadeIn(),
        ) {
            // While still offline a tap changes nothing on screen: the sheet stays and no message
            // appears. When online, the sheet state is cleared before navigating.
            NoInternetView(onRetry = {
                if (isNetworkAvailable(ctx)) {
                    showNoInternet = false
                    onNavigateNext()
                }
            })
        }
    }
}

// ── Utils ─────────────────────────────────────────────────────────────────────
private fun Modifier.clickableNoRipple(onClick: () -> Unit): Modifier = composed {
    // Remembered inside composed, so each element using this modifier keeps its own interaction
    // source across recompositions.
    val src = remember { MutableInteractionSource() }
    // Passing a null indication removes the ripple while keeping the click.
    clickable(src, null) { onClick() }
}

fun isNetworkAvailable(context: Context): Boolean {
    val cm  = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // With no active network, or no capabilities for it, the result is false.
    val net = cm.activeNetwork ?: return false
    val cap = cm.getNetworkCapabilities(net) ?: return false
    // Only the transport type is tested, so a network whose sole transport is, say, Ethernet
    // yields false.
    return cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
           cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
}
