/*
 * Animates the passed alpha from its current value to fully opaque over a 600 ms tween, suspending
 * until done.
 */
package com.lorvonia.app.ui.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

private suspend fun materializeLetterCharAlpha(charAlpha: Animatable<Float, AnimationVector1D>) {
    charAlpha.animateTo(1f, tween(durationMillis = 600))
}
