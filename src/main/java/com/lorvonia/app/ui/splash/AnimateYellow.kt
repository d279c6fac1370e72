/*
 * Moves yellowX, yellowY, yellowS and yellowA to 0 one at a time; every animateTo suspends until
 * done, so the whole call lasts as long as all four animations added together.
 */
package com.lorvonia.app.ui.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

suspend fun animateYellow(
    yellowX: Animatable<Float, AnimationVector1D>,
    yellowY: Animatable<Float, AnimationVector1D>,
    yellowS: Animatable<Float, AnimationVector1D>,
    yellowA: Animatable<Float, AnimationVector1D>,
) {
    yellowX.animateTo(0f, spring(dampingRatio = 0.6f, stiffness = 400f))
    yellowY.animateTo(0f, spring(dampingRatio = 0.6f, stiffness = 400f))
    // The two tweens run back to back, adding 400 + 300 = 700 ms after both springs settle.
    yellowS.animateTo(0f, tween(400))
    yellowA.animateTo(0f, tween(300))
}
