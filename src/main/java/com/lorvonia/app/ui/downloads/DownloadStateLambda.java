/*
 * Binds a MutableState to one of two DownloadScreenKt actions so it can run as a no-argument
 * callback. Kind 0 toggles the state and any other kind clears it.
 */
package com.lorvonia.app.ui.downloads;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class DownloadStateLambda implements Function0 {
    public final int kind;
    public final MutableState state;

    public DownloadStateLambda(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return DownloadScreenKt.toggleDownloadState(this.state);
            // Any nonzero kind lands here, not only 1.
            default:
                return DownloadScreenKt.clearDownloadState(this.state);
        }
    }
}
