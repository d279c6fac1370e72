/*
 * Runnable that applies one Activity-level player action: kind 0 calls applyImmersiveMode, and any
 * other kind calls resetOrientationToPortrait. run() returns nothing, unlike the Function0
 * dispatchers in this package.
 */
package com.lorvonia.app.ui.player;

import android.app.Activity;

public final class VideoPlayerActionRunner implements Runnable {

    // Selects which action run() performs.
    public final int kind;
    public final Activity activity;

    public VideoPlayerActionRunner(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: VideoPlayerScreenKt.applyImmersiveMode(activity); return;
            default: VideoPlayerScreenKt.resetOrientationToPortrait(activity); return;
        }
    }
}
