@file:JvmName("MainActivityKt")

package com.lorvonia.app

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.EaseOutCubic
import androidx.compose.animation.core.tween

/**
 * Offsets are in pixels: an entering screen starts a full width away and a covered one shifts a
 * third, so width 1080 gives 1080 and -360.
 */
private fun enterOffset(fullWidth: Int): Int = fullWidth

private fun exitSlideOffset(fullWidth: Int): Int = -fullWidth / 3

private fun popEnterSlideOffset(fullWidth: Int): Int = -fullWidth / 3

private fun popExitOffset(fullWidth: Int): Int = fullWidth

internal val enterTransition: AnimatedContentTransitionScope<*>.() -> EnterTransition = { slideInHorizontally(initialOffsetX = ::enterOffset, animationSpec = tween(durationMillis = 320, easing = EaseOutCubic)) + fadeIn(animationSpec = tween(durationMillis = 320)) }

/**
 * The fade ends at 200 ms, before the 320 ms slide, so the leaving screen disappears while still
 * moving.
 */
internal val exitTransition: AnimatedContentTransitionScope<*>.() -> ExitTransition = { slideOutHorizontally(targetOffsetX = ::exitSlideOffset, animationSpec = tween(durationMillis = 320, easing = EaseOutCubic)) + fadeOut(animationSpec = tween(durationMillis = 200)) }

/**
 * Pop transitions mirror the forward ones: the revealed screen returns from -width/3 and the
 * popped one leaves by a full width.
 */
internal val popEnterTransition: AnimatedContentTransitionScope<*>.() -> EnterTransition = { slideInHorizontally(initialOffsetX = ::popEnterSlideOffset, animationSpec = tween(durationMillis = 320, easing = EaseOutCubic)) + fadeIn(animationSpec = tween(durationMillis = 320)) }

internal val popExitTransition: AnimatedContentTransitionScope<*>.() -> ExitTransition = { slideOutHorizontally(targetOffsetX = ::popExitOffset, animationSpec = tween(durationMillis = 320, easing = EaseOutCubic)) + fadeOut(animationSpec = tween(durationMillis = 200)) }
