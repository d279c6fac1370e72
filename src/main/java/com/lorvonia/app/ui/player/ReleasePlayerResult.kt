/*
 * Compose effect disposal that detaches a lifecycle observer and then releases the player, if
 * there is one.
 */
package com.lorvonia.app.ui.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer

internal class ReleasePlayerResult(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleObserver,
    private val exoPlayer: ExoPlayer?
)  : DisposableEffectResult {
    override fun dispose() {
        // The observer is removed first, so it gets no further lifecycle events once the player is
        // released.
        lifecycleOwner.lifecycle.removeObserver(observer)
        exoPlayer?.release()
    }
}
