/*
 * Undo handle for a lifecycle observer. Its dispose() detaches the observer from the owner's
 * lifecycle when the effect that returned it leaves composition or restarts.
 */
package com.lorvonia.app.ui.downloads

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

// ─── 💠 إزالة مراقب دورة الحياة عند التخلص من التأثير ──────────────────────────

class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
