/*
 * Plays a timed three-scene splash animation in Compose, then calls the caller's callback.
 * FrybooSplashScreen holds a scene counter that one coroutine advances on fixed delays. A when
 * block swaps Scene1, Scene2 and Scene3 in and out over a pulsing background orb. Each scene runs
 * its own animations from LaunchedEffect blocks that start when the scene enters composition and
 * are cancelled when the counter moves on, so no animation state carries from one scene to the
 * next. Scene1 and Scene2 size their geometry from a fraction of the screen width, while Scene3
 * builds its title from MaterializeLetter calls with staggered delays.
 */
package com.lorvonia.app.ui.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import coil.compose.AsyncImage
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

// ── Timing ────────────────────────────────────────────────────────────────────
private const val SCENE1_MS = 2200L
/**
 * Durations of scenes 0, 1 and 2 in milliseconds; together they give 7200 ms from first
 * composition to onFinished.
 */
private const val SCENE2_MS = 2000L
private const val SCENE3_MS = 3000L

/**
 * One title letter and the color of the dot grid that dissolves as the letter appears; Scene3
 * destructures it by component order.
 */
private data class CharItem(val char: String, val glow: Color)

// ── root ──────────────────────────────────────────────────────────────────────

@Composable
fun FrybooSplashScreen(onFinished: () -> Unit = {}) {
    // 0 = orbit, 1 = logo reveal, 2 = lorvonia text
    val scene = remember { mutableIntStateOf(0) }
    // Width is read from the configuration at composition; it sizes both the background orb and
    // the scene area passed to Scene1 and Scene2.
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp

    // Keyed on Unit, so recomposition caused by the scene change does not restart the sequence; if
    // the screen leaves composition early, the delays are cancelled and onFinished is not called.
    LaunchedEffect(Unit) {
        scene.intValue = 0
        delay(SCENE1_MS); scene.intValue = 1
        delay(SCENE2_MS); scene.intValue = 2
        delay(SCENE3_MS)
        onFinished()
    }

    // Subtle ambient background pulse
    val bgPulse = rememberInfiniteTransition(label = "bg")
    // Scale and alpha share one transition and the same 4000 ms reversing tween, so the orb grows
    // and brightens together, from 1.0 at 8% alpha to 1.1 at 15% and back.
    val bgScale = bgPulse.animateFloat(
        1f, 1.1f,
        infiniteRepeatable(tween(4000, easing = FastOutSlowInEasing), RepeatMode.Reverse), label = "bgScale"
    )
    val bgAlpha = bgPulse.animateFloat(
        .08f, .15f,
        infiniteRepeatable(tween(4000, easing = FastOutSlowInEasing), RepeatMode.Reverse), label = "bgAlpha"
    )

    val primaryColor = LorvoniaColors.primary
    // Forcing left-to-right keeps the Scene3 letters in the same order under right-to-left
    // locales.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
    // The orb's gradient radius is 0.6 of its box size while the circle shape ends at 0.5, so the
    // edge is cut at about a sixth of bgAlpha rather than at full transparency.
    Box(modifier = Modifier.fillMaxSize().background(LorvoniaColors.background), contentAlignment = Alignment.Center) {
        // Subtle ambient orb
        Box(
            modifier = Modifier
                .size(screenWidth * bgScale.value)
                .background(
                    Brush.radialGradient(
                        colors = listOf(
                            primaryColor.copy(alpha = bgAlpha.value),
                            Color.Transparent
                        ),
                        radius = with(LocalDensity.current) { (screenWidth * bgScale.value * .6f).toPx() }
                    ),
                    CircleShape
                )
        )

        // Only the current scene is in composition; the orb is declared before it, so it draws
        // behind every scene. Scenes 0 and 1 use 85% of the screen width as their size unit.
        when (scene.intValue) {
            0 -> Scene1(screenWidth * .85f)
            1 -> Scene2(screenWidth * .85f)   // includes charging ring + logo
            2 -> Scene3()
        }
    }
    }
}

// ── Scene 3 ───────────────────────────────────────────────────────────────────

@Composable
private fun MaterializeLetter(char: String, glowColor: Color, delayMs: Long) {
    // The particle grid starts fully opaque at 1.5× and the letter starts invisible at 1.2×, so
    // the two swap over the same 400 ms.
    val particleAlpha = remember { Animatable(1f) }
    val particleScale = remember { Animatable(1.5f) }
    val charAlpha = remember { Animatable(0f) }
    val charScale = remember { Animatable(1.2f) }

    // After delayMs, the three tweens run in child coroutines while the spring runs in this one;
    // with damping 0.6 the letter dips a little below full size before settling.
    LaunchedEffect(char) {
        delay(delayMs)
        launch { particleAlpha.animateTo(0f, tween(400)) }
        launch { particleScale.animateTo(0f, tween(400)) }
        launch { charAlpha.animateTo(1f, tween(400)) }
        charScale.animateTo(1f, spring(dampingRatio = .6f, stiffness = 300f))
    }

    // The Box centers the grid and the letter on each other; the Text comes second, so it draws
    // over the dots.
    Box(contentAlignment = Alignment.Center) {
        // Three columns of three 6 dp dots with 2 dp gaps make a 22 dp square; scaling in
        // graphicsLayer shrinks only the drawing, not the layout, so neighbouring letters do not
        // shift.
        Row(modifier = Modifier.graphicsLayer { alpha = particleAlpha.value; scaleX = particleScale.value; scaleY = particleScale.value }, horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.Top) {
            repeat(3) {
                Column(verticalArrangement = Arrangement.spacedBy(2.dp), horizontalAlignment = Alignment.Start) {
                    repeat(3) { Box(Modifier.size(6.dp).clip(CircleShape).background(glowColor)) }
                }
            }
        }
        Text(text = char, modifier = Modifier.graphicsLayer { alpha = charAlpha.value; scaleX = charScale.value; scaleY = charScale.value }, color = LorvoniaColors.white, fontSize = 72.sp, fontWeight = FontWeight.Black, textAlign = TextAlign.Center)
    }
}

// ── Scene 1 – Orbit ────────────────────────────────────────────────────────────

@Composable
internal fun Scene1(sceneSize: Dp) {
    val density = LocalDensity.current
    val sceneSizePx = with(density) { sceneSize.toPx() }
    // Orbit radii and dot diameters are fractions of sceneSize: for a 1000 px scene the yellow dot
    // orbits at 200 px with a 60 px diameter, giving a 30 px core and a 90 px halo.
    val yellowOrb = sceneSizePx * .20f
    val pinkOrb   = sceneSizePx * .33f
    val greenOrb  = sceneSizePx * .42f
    val yellowDot = sceneSizePx * .06f
    val pinkDot   = sceneSizePx * .04f
    val greenDot  = sceneSizePx * .03f

    val orb = rememberInfiniteTransition(label = "orbit")
    // Each angle spans exactly 360 degrees, so the restart at the end of a cycle is invisible;
    // starting at 0, 120 and 240 places the dots a third of a turn apart, and the 3000, 4500 and
    // 6000 ms periods make them drift apart.
    val yA by orb.animateFloat(0f, 360f, infiniteRepeatable(tween(3000, easing = LinearEasing)), label = "yA")
    val pA by orb.animateFloat(120f, 480f, infiniteRepeatable(tween(4500, easing = LinearEasing)), label = "pA")
    val gA by orb.animateFloat(240f, 600f, infiniteRepeatable(tween(6000, easing = LinearEasing)), label = "gA")
    // This glow factor, between 0.7 and 1, sets the alpha of the center point and the dots, and
    // half the alpha of their halos.
    val glow by orb.animateFloat(.7f, 1f, infiniteRepeatable(tween(1500, easing = FastOutSlowInEasing), RepeatMode.Reverse), label = "glow")
    val yellowScale = remember { Animatable(0f) }
    val pinkScale = remember { Animatable(0f) }
    val greenScale = remember { Animatable(0f) }
    // launch returns at once, so only the delays space the three pops 100 ms apart; damping 0.6
    // lets each dot overshoot full size before settling.
    LaunchedEffect(Unit) {
        launch { yellowScale.animateTo(1f, spring(dampingRatio = .6f, stiffness = 300f)) }
        delay(100); launch { pinkScale.animateTo(1f, spring(dampingRatio = .6f, stiffness = 300f)) }
        delay(100); launch { greenScale.animateTo(1f, spring(dampingRatio = .6f, stiffness = 300f)) }
    }

    Canvas(modifier = Modifier.fillMaxSize()) {
        val cx = center.x; val cy = center.y
        // Converts degrees to radians for cos and sin; canvas y grows downward, so increasing
        // angles move the dots clockwise on screen.
        val yy = yA * PI.toFloat() / 180f; val pp = pA * PI.toFloat() / 180f; val gg = gA * PI.toFloat() / 180f
        drawCircle(color = LorvoniaColors.white, radius = 6f, center = center, alpha = glow)
        listOf(
            Triple(yy, yellowOrb, yellowDot to yellowScale),
            Triple(pp, pinkOrb, pinkDot to pinkScale),
            Triple(gg, greenOrb, greenDot to greenScale),
        ).forEachIndexed { idx, (ang, orbDist, dotPair) ->
            val (sz, sc) = dotPair
            // sz is a diameter, hence the half; the scale stays at 0 until its spring starts.
            val r = sz * sc.value * .5f
            if (r > 0) { // Guard against negative/zero radius crash
                val color = when(idx) { 0 -> LorvoniaColors.yellow; 1 -> LorvoniaColors.pink; else -> LorvoniaColors.green }
                val actualCenter = androidx.compose.ui.geometry.Offset(cx + cos(ang) * orbDist, cy + sin(ang) * orbDist)
                // The halo's gradient radius equals the drawn radius of 3r, so it fades to
                // transparent exactly at its edge.
                drawCircle(Brush.radialGradient(listOf(color.copy(alpha = glow * .5f), Color.Transparent), radius = (r * 3f).coerceAtLeast(0.01f), center = actualCenter), radius = r * 3f, center = actualCenter)
                drawCircle(color = color, radius = r, center = actualCenter, alpha = glow)
            }
        }
    }
}

// ── Scene 2 ────────────────────────────────────────────────────────────────────

@Composable
internal fun Scene2(sceneSize: Dp) {
    val density = LocalDensity.current
    val sceneSizePx = with(density) { sceneSize.toPx() }
    // These match Scene1's dot diameters at full scale.
    val yellowFinalSize = sceneSizePx * .06f
    val pinkFinalSize = sceneSizePx * .04f
    val greenFinalSize = sceneSizePx * .03f

    // Start offsets from the center, as fractions of sceneSize; remember has no key, so they come
    // from the first composition only.
    val yellowX = remember { Animatable(sceneSizePx * .15f) }
    val yellowY = remember { Animatable(0f) }
    val yellowS = remember { Animatable(1f) }
    val yellowA = remember { Animatable(1f) }

    val pinkX = remember { Animatable(-sceneSizePx * .11f) }
    val pinkY = remember { Animatable(sceneSizePx * .19f) }
    val pinkS = remember { Animatable(1f) }
    val pinkA = remember { Animatable(1f) }

    val greenX = remember { Animatable(-sceneSizePx * .15f) }
    val greenY = remember { Animatable(-sceneSizePx * .26f) }
    val greenS = remember { Animatable(1f) }
    val greenA = remember { Animatable(1f) }

    val shockScale = remember { Animatable(0f) }
    val shockAlpha = remember { Animatable(1f) }

    val logoScale = remember { Animatable(0f) }
    
    // Constant small hover effect
    val floatTransition = rememberInfiniteTransition(label = "logo_float")
    // The hover moves up to 15 px in 3000 ms and back, starting as soon as Scene2 enters, so it is
    // already running while the logo's scale is still 0.
    val logoFloat by floatTransition.animateFloat(
        initialValue = 0f, targetValue = -15f,
        animationSpec = infiniteRepeatable(tween(3000, easing = FastOutSlowInEasing), RepeatMode.Reverse), label = "lf"
    )

    // The three dots move in parallel, but within each, animateTo suspends: 0–600 ms horizontal
    // slide, 600–1200 ms vertical, 1200–1800 ms shrink, then the fade. Once the scale is 0,
    // drawDot skips the dot, so the fade is not seen.
    LaunchedEffect(Unit) {
        launch {
            yellowX.animateTo(0f, tween(600))
            yellowY.animateTo(0f, tween(600))
            yellowS.animateTo(0f, tween(600))
            yellowA.animateTo(0f, tween(600))
        }
        launch {
            pinkX.animateTo(0f, tween(600))
            pinkY.animateTo(0f, tween(600))
            pinkS.animateTo(0f, tween(600))
            pinkA.animateTo(0f, tween(600))
        }
        launch {
            greenX.animateTo(0f, tween(600))
            greenY.animateTo(0f, tween(600))
            greenS.animateTo(0f, tween(600))
            greenA.animateTo(0f, tween(600))
        }
        // Because launch does not suspend, these delays count from the effect's start: the
        // shockwave runs 200–1000 ms and the logo spring starts at 500 ms.
        delay(200)
        launch { shockScale.animateTo(1f, tween(800)) }
        launch { shockAlpha.animateTo(0f, tween(800)) }
        
        // Slight delay for the logo to pop in after collision
        delay(300)
        // Damping 0.5 gives the logo a larger overshoot than the dots' 0.6 springs.
        logoScale.animateTo(1f, spring(dampingRatio = .5f, stiffness = 300f))
    }

    val primaryColor = LorvoniaColors.primary

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // Collision Background effects
        Canvas(modifier = Modifier.fillMaxSize()) {
            val cx = center.x; val cy = center.y
            
            // Shockwave Ring (on merge)
            val maxRadius = size.maxDimension * shockScale.value * 0.6f
            // The ring grows to 0.6 of the canvas's larger side while fading to 0 over the same
            // 800 ms, with a stroke 2% of the canvas width; before the ring starts, the scale is 0
            // and this check skips it.
            if (maxRadius > 0) {
                drawCircle(
                    color = LorvoniaColors.white,
                    radius = maxRadius,
                    center = center,
                    alpha = shockAlpha.value,
                    style = Stroke(width = size.width * 0.02f)
                )
            }

            // A local helper inside the draw lambda lets it use cx and cy; x and y are offsets
            // from the center, and s and a are read here, so each frame draws their current
            // values.
            fun drawDot(x: Float, y: Float, finalSize: Float, s: Animatable<Float, *>, a: Animatable<Float, *>, color: Color) {
                val r = finalSize * s.value * .5f
                if (r > 0 && a.value > 0) { // Guard against negative/zero radius
                    val centerOffset = Offset(cx + x, cy + y)
                    // Same halo as in Scene1, with the dot's fade alpha in place of the glow.
                    drawCircle(Brush.radialGradient(listOf(color.copy(alpha = a.value * .5f), Color.Transparent), radius = (r * 3f).coerceAtLeast(0.01f), center = centerOffset), radius = r * 3f, center = centerOffset)
                    drawCircle(color = color, radius = r, center = centerOffset, alpha = a.value)
                }
            }
            drawDot(yellowX.value, yellowY.value, yellowFinalSize, yellowS, yellowA, LorvoniaColors.yellow)
            drawDot(pinkX.value, pinkY.value, pinkFinalSize, pinkS, pinkA, LorvoniaColors.pink)
            drawDot(greenX.value, greenY.value, greenFinalSize, greenS, greenA, LorvoniaColors.green)
        }

        // Central Logo
        Box(
            modifier = Modifier
                .size(160.dp)
                .graphicsLayer {
                    // graphicsLayer comes before clip, border and background, so scale and hover
                    // apply to the whole framed logo; translationY and shadowElevation are in
                    // pixels.
                    scaleX = logoScale.value
                    scaleY = logoScale.value
                    translationY = logoFloat
                    shadowElevation = 60f
                }
                .clip(RoundedCornerShape(16.dp))
                .border(2.dp, primaryColor, RoundedCornerShape(16.dp))
                .background(LorvoniaColors.background)
        ) {
            // With no placeholder or error image given, the box shows only its background and
            // border until Coil draws the loaded image, cropped to fill the 160 dp square.
            AsyncImage(
                "https://cdn.example/splash/logo.jpg",
                "Lorvonia Logo",
                Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }
}

// ── Scene 3 ────────────────────────────────────────────────────────────────────

@Composable
internal fun Scene3() {
    val c = LorvoniaColors
    // Each color tints only that letter's dot grid; the letters themselves are drawn white.
    val chars = listOf(
        CharItem("F", c.primary), CharItem("R", c.yellow),
        CharItem("Y", c.pink), CharItem("B", c.green), CharItem("O", c.primary),
    )
    val revealRadius = remember { Animatable(0f) }
    val lineProgress = remember { Animatable(0f) }
    val subtitleAlpha = remember { Animatable(0f) }
    val subtitleY     = remember { Animatable(20f) }

    // Timeline from the scene's start: the reveal runs 0–800 ms, then a wait of 5 × 150 + 400 =
    // 1150 ms, so the underline runs 1950–2750 ms.
    LaunchedEffect(Unit) {
        revealRadius.animateTo(1f, tween(800, easing = FastOutSlowInEasing))
        delay(chars.size * 150L + 400L)
        launch { lineProgress.animateTo(1f, tween(800, easing = FastOutSlowInEasing)) }
        delay(100L)
        // The subtitle fades in while it slides up 20 px, 100 ms after the underline starts, so
        // both are done by 2850 ms, before the scene's 3000 ms end.
        launch { subtitleAlpha.animateTo(1f, tween(800)) }; subtitleY.animateTo(0f, tween(800))
    }

    Box(
        modifier = Modifier.fillMaxSize().drawWithCache {
            onDrawWithContent {
                // At full progress the radius is 1.5 times the larger side, more than the
                // half-diagonal of any rectangle, so everything shows; while it is 0, the content
                // is not drawn at all.
                val radius = size.maxDimension * revealRadius.value * 1.5f
                if (radius > 0) {
                    clipPath(androidx.compose.ui.graphics.Path().apply { addOval(Rect(center, radius)) }) { this@onDrawWithContent.drawContent() }
                }
            }
        },
        contentAlignment = Alignment.Center
    ) {
        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
                // Delays are 200, 350, 500, 650 and 800 ms, counted from Scene3's entry like the
                // reveal, so the first letters appear inside the growing circle.
                chars.forEachIndexed { i, (char, glowColor) -> MaterializeLetter(char = char, glowColor = glowColor, delayMs = 200L + i * 150L) }
            }
            Spacer(Modifier.height(16.dp))
            // The origin at the left edge makes the 200 dp line grow rightward as scaleX goes from
            // 0 to 1.
            Box(modifier = Modifier.width(200.dp).height(2.dp).graphicsLayer { scaleX = lineProgress.value; transformOrigin = TransformOrigin(0f, 0.5f) }.background(LorvoniaColors.white))
            Spacer(Modifier.height(24.dp))
            // translationY is in pixels, so the subtitle starts 20 px below its resting place.
            Text(text = "PLAYFUL TECH", modifier = Modifier.graphicsLayer { alpha = subtitleAlpha.value; translationY = subtitleY.value }, color = LorvoniaColors.white, fontSize = 13.sp, fontWeight = FontWeight.Bold, letterSpacing = 8.sp)
        }
    }
}
