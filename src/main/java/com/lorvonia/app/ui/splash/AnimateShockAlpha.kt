/*
 * Fades shockAlpha to 0 over 800 ms, suspending the caller until the tween completes or is
 * cancelled.
 */
package com.lorvonia.app.ui.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

suspend fun animateShockAlpha(shockAlpha: Animatable<Float, AnimationVector1D>) {
    shockAlpha.animateTo(0f, tween(800))
}
