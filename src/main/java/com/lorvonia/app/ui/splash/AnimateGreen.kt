/*
 * Runs four Animatable values to 0 one after another: each animateTo suspends until its animation
 * ends, so greenX, greenY, greenS and greenA never move together, and cancelling the caller skips
 * the remaining steps.
 */
package com.lorvonia.app.ui.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

suspend fun animateGreen(
    greenX: Animatable<Float, AnimationVector1D>,
    greenY: Animatable<Float, AnimationVector1D>,
    greenS: Animatable<Float, AnimationVector1D>,
    greenA: Animatable<Float, AnimationVector1D>,
) {
    // Damping 0.6 is below 1, so each spring overshoots 0 before settling.
    greenX.animateTo(0f, spring(dampingRatio = 0.6f, stiffness = 400f))
    greenY.animateTo(0f, spring(dampingRatio = 0.6f, stiffness = 400f))
    greenS.animateTo(0f, tween(400))
    greenA.animateTo(0f, tween(300))
}
