package com.lorvonia.app.ui.splash

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp

/**
 * Staged splash-screen content host.
 *
 * Draws a radial glow behind the scene currently selected by [scene].
 */
@Composable
private fun FrybooSplashScreenContent(
    scene: MutableIntState,
    bgScale: State<Float>,
    bgAlpha: State<Float>,
    screenWidthDp: Dp,
    primaryColor: Color,
) {
    // Full-screen splash background shared by every scene.
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .background(LorvoniaColors.background),
        contentAlignment = Alignment.Center,
    ) {
        // Drawn before the scene so the glow sits behind it; Box stacks children in order.
        Canvas(
            modifier =
                Modifier
                    .fillMaxSize()
                    .graphicsLayer {
                        // States are read here so their changes only touch the layer.
                        scaleX = bgScale.value
                        scaleY = bgScale.value
                        alpha = bgAlpha.value
                    },
        ) {
            // The glow fades out at the nearest edge: a 400x800 canvas gives radius 200, reaching
            // both side edges.
            val radius = size.minDimension / 2
            // A zero-size canvas has nothing to show, and radial gradients need a positive radius.
            if (radius > 0f) {
                drawCircle(
                    brush =
                        Brush.radialGradient(
                            colors = listOf(primaryColor, Color.Transparent),
                            center = center,
                            radius = radius,
                        ),
                )
            }
        }

        // Any value other than 0, 1 or 2 shows only the background and glow.
        when (scene.intValue) {
            0 -> {
                Scene1(screenWidthDp)
            }
            1 -> {
                Scene2(screenWidthDp)
            }
            2 -> {
                Scene3()
            }
        }
    }
}
