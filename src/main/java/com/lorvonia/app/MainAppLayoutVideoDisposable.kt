/*
 * Defines the cleanup object a DisposableEffect returns for the video player; Compose calls
 * dispose once, when the effect leaves composition.
 */
package com.lorvonia.app

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowCompat

// Leaves the player state and restores portrait orientation and the system window insets
internal class MainAppLayoutVideoDisposable(
    private val activity: MainActivity,
    private val context: Context
) : DisposableEffectResult {
    override fun dispose() {
        this.activity.isInVideoPlayer = false
        // This local shadows the field and comes from context; if the cast fails, only the flag
        // above is reset.
        val activity = this.context as? ComponentActivity
        if (activity != null) {
            activity.requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
            // Passing true makes content lay out inside the system bars again.
            WindowCompat.setDecorFitsSystemWindows(activity.window, true)
        }
    }
}
