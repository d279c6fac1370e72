/*
 * Plays a video full screen in landscape from one of these sources: a local file, a direct or HLS
 * link, or an embed page on one of three hosts whose HTML is fetched and searched for the media
 * address. A LaunchedEffect keyed on the url and a retry counter resolves the address into
 * finalUrl and finalReferer, and a remembered ExoPlayer keyed on finalUrl and the same counter is
 * built from them, starting at a saveable position. The page fetches and the player's network
 * requests share one OkHttp client, with one in-memory cookie jar and a fixed User-Agent. While
 * shown, the screen stays awake with system bars hidden, and progress goes to the HomeViewModel
 * every ten seconds while playing and again on pause. Leaving through either back path runs
 * forceResetOrientation to restore portrait and the bars.
 */
package com.lorvonia.app.ui.player

import android.app.Activity
import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.AspectRatio
import androidx.compose.material.icons.rounded.ErrorOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.lorvonia.app.core.utils.MemoryCookieJar
import com.lorvonia.app.ui.home.HomeViewModel
import com.lorvonia.app.ui.home.cleanAccent
import com.lorvonia.app.ui.home.cleanText
import java.io.File
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

private const val PLAYER_LOG_TAG = "VideoPlayerLog"
private const val USER_AGENT = "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/139.0.0.0 Mobile Safari/537.36"

/**
 * Progress saving is off when homeViewModel is null, animeId or episodeNumber is 0, or the source
 * is a local file; a startPositionMs of 0 or less starts at the beginning.
 */
@UnstableApi
@Composable
fun VideoPlayerScreen(
    url: String,
    onBack: () -> Unit,
    animeId: Int = 0,
    episodeNumber: Int = 0,
    seasonNumber: Int = 1,
    startPositionMs: Long = 0L,
    homeViewModel: HomeViewModel? = null,
) {
    val context = LocalContext.current
    val activity = context as? Activity
    val lifecycleOwner = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()

    // Saveable, so it survives activity recreation; the ON_PAUSE observer overwrites it, so any
    // player built later seeks to where the last one paused. For example, -500 is stored as 0.
    val seekState = rememberSaveable { mutableLongStateOf(if (startPositionMs <= 0L) 0L else startPositionMs) }
    // Read once for each player that is built; nothing in this screen sets it to false, so every
    // new player starts playing once ready.
    val playWhenReadyState = rememberSaveable { mutableStateOf(true) }
    
    // ====== أوضاع العرض ======
    val resizeModes = listOf(
        AspectRatioFrameLayout.RESIZE_MODE_FIT,           // 0 - ملاءمة
        AspectRatioFrameLayout.RESIZE_MODE_FILL,          // 3 - ملء (تمطيط)
        AspectRatioFrameLayout.RESIZE_MODE_ZOOM           // 4 - تكبير
    )
    // Holds an index into resizeModes, not a mode constant. The start value 1 selects FILL, and
    // each tap on the aspect button moves it 1 → 2 → 0.
    val resizeModeState = rememberSaveable { mutableIntStateOf(1) }
    
    // Follows the PlayerView controller through its visibility listener, so the back and aspect
    // buttons appear and hide together with the built-in controls.
    var controlsVisible by remember { mutableStateOf(true) }
    var finalUrl by remember { mutableStateOf<String?>(null) }
    var finalReferer by remember { mutableStateOf<String?>(null) }
    // Cleared only when the player reaches STATE_READY, when it reports an error, or when a host
    // extraction fails.
    var isLoading by remember { mutableStateOf(true) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // Key of both the resolve effect and the player, so a retry resolves the url again and builds
    // a fresh player even when the url is unchanged.
    var retryCount by remember { mutableIntStateOf(0) }
    var isLocalFile by remember { mutableStateOf(false) }
    var isHls by remember { mutableStateOf(false) }

    // Shared by the extractors and the player's data source, so cookies a host sets while its
    // embed page loads are sent with the later media requests.
    val cookieJar = remember { MemoryCookieJar() }
    // The interceptor sets the User-Agent on every request, replacing any value a request already
    // carries.
    val client = remember {
        OkHttpClient.Builder()
            .cookieJar(cookieJar)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .addInterceptor { chain ->
                chain.proceed(
                    chain.request().newBuilder()
                        .header("User-Agent", USER_AGENT)
                        .build()
                )
            }
            .build()
    }

    // ✅ الحفاظ على إضاءة الشاشة أثناء التشغيل
    DisposableEffect(Unit) {
        // Cleared in onDispose so the keep-awake flag never outlasts this screen.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        onDispose {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
    
    // The orientation reset starts before onBack runs, so portrait is already requested while the
    // screen is still composed.
    BackHandler { 
        activity?.forceResetOrientation()
        scope.launch { onBack() }
    }
    
    // الوضع الأفقي وإخفاء أشرطة النظام
    DisposableEffect(Unit) {
        // When the context is not an Activity, orientation and bars are left as they are.
        if (activity != null) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            // With decor fitting turned off, the video draws into the bar areas; the swipe
            // behaviour lets the user reveal the bars briefly without leaving full screen.
            WindowCompat.setDecorFitsSystemWindows(activity.window, false)
            val insetsController = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            insetsController.hide(WindowInsetsCompat.Type.systemBars())
            insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
        onDispose {
            activity?.forceResetOrientation()
        }
    }

    LaunchedEffect(url, retryCount) {
        // Reset at the start of every resolve, so a retry drops the previous error and HLS flag
        // before the new branch sets them.
        isLoading = true
        errorMessage = null
        isHls = false
        
        // The route has decoded the URL once already (Navigation decodes its arguments); a second
        // decode would turn an escaped "%2B" or "%20" of the link itself into other characters.
        val decodedUrl = url
        
        val localPathClean = if (decodedUrl.startsWith("file://")) {
            decodedUrl.removePrefix("file://")
        } else {
            decodedUrl
        }
        
        val f = File(localPathClean)
        val isActualLocalPath = localPathClean.startsWith("/storage") || 
                               localPathClean.startsWith("/data") || 
                               f.exists()
        
        if (isActualLocalPath) {
            // No referer is needed for a local file. isLoading stays true until the player reports
            // READY.
            isLocalFile = true
            finalUrl = Uri.fromFile(f).toString()
            finalReferer = null
            return@LaunchedEffect
        }
        
        isLocalFile = false

        // The first matching branch wins, and host names are tested before ".m3u8". For example, a
        // streamtape link containing ".m3u8" goes to the streamtape extractor.
        when {
            decodedUrl.contains("uqload") -> {
                // On failure finalUrl is not assigned. On a first attempt it stays null, so no
                // player is built and only the error overlay shows.
                val (resUrl, resRef) = extractUqloadUrl(client, decodedUrl)
                if (resUrl != null) { finalUrl = resUrl; finalReferer = resRef }
                else { errorMessage = "فشل تحميل Uqload"; isLoading = false }
            }
            decodedUrl.contains("kraken") -> {
                val (resUrl, resRef) = extractKrakenUrl(client, decodedUrl)
                if (resUrl != null) { finalUrl = resUrl; finalReferer = resRef }
                else { errorMessage = "فشل تحميل Krakenfiles"; isLoading = false }
            }
            decodedUrl.contains("streamtape") -> {
                val (resUrl, resRef) = extractStreamtapeUrl(USER_AGENT, client, decodedUrl)
                if (resUrl != null) { finalUrl = resUrl; finalReferer = resRef }
                else { errorMessage = "فشل تحميل Streamtape"; isLoading = false }
            }
            // isHls selects an HlsMediaSource when the player is built and leaves out the browser
            // fetch headers.
            decodedUrl.contains(".m3u8") -> {
                finalUrl = decodedUrl
                finalReferer = null
                isHls = true
            }
            else -> {
                // An unrecognised remote link is played directly and sent as its own Referer.
                finalUrl = decodedUrl
                finalReferer = decodedUrl
            }
        }
    }

    // Yields null until finalUrl is set. When finalUrl or retryCount changes, a new instance is
    // built and the old one is released by the DisposableEffect keyed on player.
    val player = remember(finalUrl, retryCount) {
        val urlToPlay = finalUrl ?: return@remember null

        val baseHttpDataSourceFactory = OkHttpDataSource.Factory(client)
            .setUserAgent(USER_AGENT)

        val requestProperties = mutableMapOf<String, String>()
        // These properties go on every request from the data source; Referer is present only when
        // the resolve step produced one.
        finalReferer?.let { requestProperties["Referer"] = it }
        requestProperties["Accept"] = "*/*"
        requestProperties["Connection"] = "keep-alive"

        // The fetch-metadata and no-cache headers are added only for non-HLS sources.
        if (!isHls) {
            requestProperties["Sec-Fetch-Dest"] = "video"
            requestProperties["Sec-Fetch-Mode"] = "no-cors"
            requestProperties["Sec-Fetch-Site"] = "cross-site"
            requestProperties["Pragma"] = "no-cache"
            requestProperties["Cache-Control"] = "no-cache"
        }

        val httpDataSourceFactory = baseHttpDataSourceFactory
            .setDefaultRequestProperties(requestProperties)

        // A local file uses the builder's default source factory, so neither this client nor these
        // headers apply to it. Remote non-HLS media goes through DefaultMediaSourceFactory over
        // the OkHttp factory.
        val newPlayer = if (isHls) {
            val hlsMediaSourceFactory = HlsMediaSource.Factory(httpDataSourceFactory)
            val hlsMediaSource = hlsMediaSourceFactory.createMediaSource(
                MediaItem.fromUri(Uri.parse(urlToPlay))
            )
            
            ExoPlayer.Builder(context)
                .build()
                .apply {
                    setMediaSource(hlsMediaSource)
                }
        } else if (isLocalFile) {
            ExoPlayer.Builder(context)
                .build()
                .apply {
                    setMediaItem(MediaItem.fromUri(Uri.parse(urlToPlay)))
                }
        } else {
            ExoPlayer.Builder(context)
                .setMediaSourceFactory(
                    DefaultMediaSourceFactory(httpDataSourceFactory)
                )
                .build()
                .apply {
                    setMediaItem(MediaItem.fromUri(Uri.parse(urlToPlay)))
                }
        }
        
        // Prepared before the seek and play flag are applied. After a retry, seekState still holds
        // the position saved at the last pause, or the start position.
        newPlayer.prepare()
        newPlayer.seekTo(seekState.longValue)
        newPlayer.playWhenReady = playWhenReadyState.value

        newPlayer.addListener(
            object : Player.Listener {
                // Only READY clears the spinner state; later buffering does not set isLoading back
                // to true.
                override fun onPlaybackStateChanged(playbackState: Int) {
                    if (playbackState == Player.STATE_READY) {
                        isLoading = false
                    }
                }

                override fun onPlayerError(error: PlaybackException) {
                    // Falls back to the error code name when the exception has no message, so the
                    // overlay always has text to show.
                    errorMessage = error.message ?: error.errorCodeName
                    isLoading = false
                }
            }
        )
        newPlayer
    }

    // ✅ حفظ تقدم المشاهدة
    LaunchedEffect(player, finalUrl) {
        // Restarts for each new player. Returns at once when any of the progress conditions is
        // unmet.
        if (homeViewModel == null || animeId == 0 || episodeNumber == 0 || isLocalFile) return@LaunchedEffect

        while (true) {
            // A save happens only while playing and with a positive duration, because ExoPlayer
            // reports a negative duration until it is known. The loop ends once player is null.
            delay(10000)
            player?.let {
                if (it.isPlaying) {
                    val currentPos = it.currentPosition
                    val duration = it.duration
                    if (duration > 0) {
                        homeViewModel.saveEpisodeProgress(animeId, episodeNumber, seasonNumber, currentPos, duration, url)
                    }
                }
            } ?: break
        }
    }

    // One observer per player instance. Disposal removes it and releases that player, which frees
    // the old player on a retry and the last one when the screen leaves.
    DisposableEffect(player) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) {
                player?.let {
                    // The position is stored before the pause, so a player rebuilt after
                    // recreation resumes from this point.
                    seekState.longValue = it.currentPosition
                    it.pause()
                    
                    // Uses the same conditions as the periodic save, so leaving the app records
                    // progress even between ten-second ticks.
                    if (homeViewModel != null && animeId != 0 && episodeNumber != 0 && !isLocalFile) {
                        val currentPos = it.currentPosition
                        val duration = it.duration
                        if (duration > 0) {
                            homeViewModel.saveEpisodeProgress(animeId, episodeNumber, seasonNumber, currentPos, duration, url)
                        }
                    }
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            player?.release()
        }
    }
    
    // ====== ✅ واجهة المستخدم الرئيسية ======
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.TopStart
    ) {
        // The player view is created only after the url has resolved and the player exists; until
        // then the box stays black.
        if (finalUrl != null) {
            player?.let { exoPlayer ->
                AndroidView(
                    factory = { ctx ->
                        val playerView = PlayerView(ctx)
                        playerView.player = exoPlayer
                        playerView.useController = true
                        playerView.layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        playerView.resizeMode = resizeModes[resizeModeState.intValue]
                        playerView.setControllerVisibilityListener(
                            PlayerView.ControllerVisibilityListener { visibility ->
                                controlsVisible = visibility == View.VISIBLE
                            }
                        )
                        playerView
                    },
                    modifier = Modifier.fillMaxSize(),
                    update = { view ->
                        // A retry builds a new player; the view created for the first one shows it
                        view.player = exoPlayer
                        // ✅ التحديث الفوري لوضع العرض
                        view.resizeMode = resizeModes[resizeModeState.intValue]
                    }
                )
            }
        }

        // Drawn after the player view, so the error panel sits on top of the video.
        errorMessage?.let { error ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.9f)),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier.padding(32.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Box(
                        modifier = Modifier
                            .size(64.dp)
                            .background(Color(0xFFFF3B30).copy(alpha = 0.1f), CircleShape)
                            .border(1.dp, Color(0xFFFF3B30).copy(alpha = 0.3f), CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Rounded.ErrorOutline,
                            contentDescription = null,
                            modifier = Modifier.size(30.dp),
                            tint = Color(0xFFFF3B30)
                        )
                    }
                    
                    Text(
                        text = error,
                        color = cleanText,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )
                    
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(12.dp))
                            .background(cleanAccent)
                            .clickable {
                                // Clearing the error and incrementing the counter re-runs the
                                // resolve effect and rebuilds the player.
                                errorMessage = null
                                isLoading = true
                                retryCount++
                            }
                            .padding(horizontal = 24.dp, vertical = 12.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "إعادة المحاولة",
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }

        // ====== ✅ أزرار التحكم ======
        AnimatedVisibility(
            visible = controlsVisible && !isLoading,
            enter = fadeIn(tween(200)),
            exit = fadeOut(tween(200))
        ) {
            // Hidden while loading, even when the controller is visible.
            Box(modifier = Modifier.fillMaxSize().padding(16.dp)) {
                // Uses the same exit path as the BackHandler, resetting orientation before onBack.
                IconButton(
                    onClick = {
                        activity?.forceResetOrientation()
                        scope.launch { onBack() }
                    },
                    modifier = Modifier.align(Alignment.TopStart)
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
                        contentDescription = null,
                        tint = Color.White
                    )
                }
                // The modulo keeps the index inside resizeModes. With three modes, an index of 2
                // wraps to 0.
                IconButton(
                    onClick = {
                        resizeModeState.intValue = (resizeModeState.intValue + 1) % resizeModes.size
                    },
                    modifier = Modifier.align(Alignment.TopEnd)
                ) {
                    Icon(
                        imageVector = Icons.Rounded.AspectRatio,
                        contentDescription = null,
                        tint = Color.White
                    )
                }
            }
        }
    }
}

// إعادة الشاشة للوضع العمودي وإظهار أشرطة النظام
internal fun Activity.forceResetOrientation() {
    val activity = this
    // The portrait request is applied at once and again about 150 ms later (50 + 100), after
    // the system bars have been restored. Any exception from a window that is no longer usable
    // is swallowed, so leaving the screen cannot crash here. Portrait is the user portrait that
    // MainActivity and the player routes restore too.
    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
    // The bar restore waits 50 ms in a posted runnable, so it runs after the current frame instead
    // of during the call.
    activity.window.decorView.postDelayed({
        try {
            // Bars are painted black with light-appearance off, so their icons draw light on
            // black.
            activity.window.statusBarColor = android.graphics.Color.BLACK
            activity.window.navigationBarColor = android.graphics.Color.BLACK
            // Restores decor fitting, undoing the edge-to-edge setting the player screen applied.
            WindowCompat.setDecorFitsSystemWindows(activity.window, true)
            val insetsController = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            insetsController.isAppearanceLightStatusBars = false
            insetsController.isAppearanceLightNavigationBars = false
            insetsController.show(WindowInsetsCompat.Type.systemBars())
            insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_DEFAULT
            activity.window.decorView.postDelayed({
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
            }, 100)
        } catch (e: Exception) {
        }
    }, 50)
}

/**
 * Runs the blocking OkHttp call on the IO dispatcher. The page is scanned first for a data-src-url
 * attribute, then for a url key followed by a quoted value. Every failure, including any
 * exception, yields a pair of nulls.
 */
private suspend fun extractKrakenUrl(client: OkHttpClient, embedUrl: String): Pair<String?, String?> = withContext(Dispatchers.IO) {
    try {
        // The embed url is decoded once more before the request is built.
        val cleanUrl = URLDecoder.decode(embedUrl, StandardCharsets.UTF_8.toString())
        val request = Request.Builder().url(cleanUrl)
            .header("Referer", "https://krakenfiles.com/")
            .header("Upgrade-Insecure-Requests", "1")
            .build()
        val response = client.newCall(request).execute()
        // The unsuccessful response is closed before returning, so its connection is not left
        // open.
        if (!response.isSuccessful) { response.close(); return@withContext null to null }
        
        val html = response.body?.string() ?: ""
        var videoUrl: String? = null
        
        val pSrc = Regex("""data-src-url\s*=\s*["']([^"']+)["']""").find(html)
        if (pSrc != null) videoUrl = pSrc.groupValues[1]
        
        if (videoUrl == null) {
            val pUrl = Regex("""url["']?\s*:\s*["']([^"']+)["']""").find(html)
            if (pUrl != null) videoUrl = pUrl.groupValues[1]
        }
        
        if (videoUrl != null) {
            if (videoUrl.startsWith("//")) videoUrl = "https:$videoUrl"
            return@withContext videoUrl.replace("\\", "").replace("&amp;", "&") to "https://krakenfiles.com/"
        }
        null to null
    } catch (e: Exception) { null to null }
}

/**
 * Fetches the embed page with the page itself as Referer, then rebuilds the link from two quoted
 * pieces of its script. The response status is not checked, and any missing piece or exception
 * yields a pair of nulls.
 */
private suspend fun extractStreamtapeUrl(userAgent: String, client: OkHttpClient, embedUrl: String): Pair<String?, String?> = withContext(Dispatchers.IO) {
    try {
        val request = Request.Builder().url(embedUrl).header("User-Agent", userAgent).header("Referer", embedUrl).build()
        val html = client.newCall(request).execute().body?.string() ?: return@withContext null to null
        val linkPart = Regex("""innerHTML = '([^']+)'""").find(html)?.groupValues?.get(1) ?: return@withContext null to null
        // The token is trimmed the same way the page's script trims it: substring(2) then
        // substring(1) drops its first three characters, so "abcdef" becomes "def".
        val tokenPart = Regex("""\+ \('([^']+)'\)\.substring\(2\)\.substring\(1\)""").find(html)?.groupValues?.get(1) ?: return@withContext null to null
        // Only "https:" is prepended, so the matched link part has to begin with "//" for the
        // result to be a full URL. The embed url is returned as the Referer for playback.
        return@withContext "https:$linkPart${tokenPart.substring(2).substring(1)}" to embedUrl
    } catch (e: Exception) { null to null }
}

/**
 * Decodes the embed url, fetches it with itself as Referer, and takes the first quoted entry of a
 * "sources" array. Non-success, no match or any exception yields a pair of nulls.
 */
private suspend fun extractUqloadUrl(client: OkHttpClient, embedUrl: String): Pair<String?, String?> = withContext(Dispatchers.IO) {
    try {
        val cleanUrl = URLDecoder.decode(embedUrl, StandardCharsets.UTF_8.toString())
        val request = Request.Builder().url(cleanUrl).header("Referer", cleanUrl).build()
        val response = client.newCall(request).execute()
        if (!response.isSuccessful) { response.close(); return@withContext null to null }
        val html = response.body?.string() ?: ""
        
        // Allows optional whitespace after "sources:". The capture stops at the first double
        // quote, so only the first array entry is returned.
        val pattern = Pattern.compile("""sources:\s*\["([^"]+)"]""")
        val matcher = pattern.matcher(html)
        if (matcher.find()) return@withContext matcher.group(1) to cleanUrl
        
        val pattern2 = Pattern.compile("""sources:\["([^"]+)"]""")
        val matcher2 = pattern2.matcher(html)
        // The decoded embed url is returned as the Referer for playback requests.
        if (matcher2.find()) return@withContext matcher2.group(1) to cleanUrl
        
        null to null
    } catch (e: Exception) { null to null }
}
