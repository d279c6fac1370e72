/*
 * Fades the passed particle alpha down to 0 over a 500 ms tween, suspending the caller until it
 * finishes.
 */
package com.lorvonia.app.ui.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

private suspend fun materializeLetterParticleAlpha(particleAlpha: Animatable<Float, AnimationVector1D>) {
    particleAlpha.animateTo(0f, tween(durationMillis = 500))
}
