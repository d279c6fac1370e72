/*
 * Springs the passed scale to 1 and suspends until the spring settles.
 */
package com.lorvonia.app.ui.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring

private suspend fun scene1PinkScale(pinkScale: Animatable<Float, AnimationVector1D>) {
    // Medium-bouncy damping overshoots past 1 before settling, and stiffness 300 is softer than
    // the default.
    pinkScale.animateTo(
        1f,
        spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = 300f),
    )
}
