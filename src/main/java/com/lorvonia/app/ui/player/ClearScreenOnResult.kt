/*
 * Compose effect disposal that clears the keep-screen-on window flag, so the screen can turn off
 * again.
 */
package com.lorvonia.app.ui.player

import android.app.Activity
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult

internal class ClearScreenOnResult(private val activity: Activity?) : DisposableEffectResult {
    override fun dispose() {
        // With no activity or no window, disposal does nothing.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
