/*
 * Grows shockScale to 1 over 800 ms; FastOutLinearInEasing starts slowly and speeds up, so most of
 * the change comes near the end.
 */
package com.lorvonia.app.ui.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.tween

suspend fun animateShockScale(shockScale: Animatable<Float, AnimationVector1D>) {
    shockScale.animateTo(1f, tween(800, easing = FastOutLinearInEasing))
}
