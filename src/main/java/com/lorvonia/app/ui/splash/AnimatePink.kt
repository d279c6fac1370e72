/*
 * Sends pinkX, pinkY, pinkS and pinkA to 0 strictly in sequence, since each suspending animateTo
 * finishes before the next starts; cancelling the coroutine stops the remaining steps.
 */
package com.lorvonia.app.ui.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

suspend fun animatePink(
    pinkX: Animatable<Float, AnimationVector1D>,
    pinkY: Animatable<Float, AnimationVector1D>,
    pinkS: Animatable<Float, AnimationVector1D>,
    pinkA: Animatable<Float, AnimationVector1D>,
) {
    // A damping ratio of 0.6 lets the spring swing past 0 once or more before resting.
    pinkX.animateTo(0f, spring(dampingRatio = 0.6f, stiffness = 400f))
    pinkY.animateTo(0f, spring(dampingRatio = 0.6f, stiffness = 400f))
    pinkS.animateTo(0f, tween(400))
    pinkA.animateTo(0f, tween(300))
}
