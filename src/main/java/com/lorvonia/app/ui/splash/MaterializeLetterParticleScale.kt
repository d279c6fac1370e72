/*
 * Shrinks the passed scale to 0.5 over a 500 ms tween, the same duration as the particle alpha
 * fade.
 */
package com.lorvonia.app.ui.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

private suspend fun materializeLetterParticleScale(particleScale: Animatable<Float, AnimationVector1D>) {
    particleScale.animateTo(0.5f, tween(durationMillis = 500))
}
