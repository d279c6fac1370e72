/*
 * Springs the passed scale to 1 and suspends until it settles.
 */
package com.lorvonia.app.ui.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring

private suspend fun scene1YellowScale(yellowScale: Animatable<Float, AnimationVector1D>) {
    // Same spring as scene1PinkScale, so both scales bounce alike; a spring has no fixed duration
    // and ends only once settled.
    yellowScale.animateTo(
        1f,
        spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = 300f),
    )
}
