/*
 * Compose effect disposal that calls forceResetOrientation on the activity when the effect is
 * disposed.
 */
package com.lorvonia.app.ui.player

import android.app.Activity
import androidx.compose.runtime.DisposableEffectResult

internal class ResetOrientationResult(private val activity: Activity) : DisposableEffectResult {
    override fun dispose() {
        activity.forceResetOrientation()
    }
}
