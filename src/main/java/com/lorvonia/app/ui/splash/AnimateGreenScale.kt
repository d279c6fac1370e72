/*
 * Springs greenScale to 1 with damping 0.5, so it bounces past 1 before settling, and suspends the
 * caller until it does.
 */
package com.lorvonia.app.ui.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

suspend fun animateGreenScale(greenScale: Animatable<Float, AnimationVector1D>) {
    greenScale.animateTo(1f, spring(dampingRatio = 0.5f, stiffness = 300f))
}
