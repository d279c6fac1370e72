/*
 * Serves as a one-argument callback with two uses. Given a Float, it reports progress for a
 * captured download id to the view model's HLS progress handler. Given a DisposableEffectScope, it
 * sets up download lifecycle observation for a captured v_2 value.
 */
package com.lorvonia.app.ui.downloads;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.lifecycle.v_2;

import kotlin.jvm.functions.Function1;

public final class DownloadProgressLambda implements Function1 {
    public final int kind;
    /**
     * Holds the download id String when kind is 0 and the v_2 value when kind is 1.
     */
    public final Object argument;
    public final DownloadViewModel viewModel;

    public DownloadProgressLambda(DownloadViewModel viewModel, String argument) {
        this.kind = 0;
        this.viewModel = viewModel;
        this.argument = argument;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
                String downloadId = (String) this.argument;
                // A null p1 throws NullPointerException on unboxing, and any non-Float value
                // throws ClassCastException.
                float progress = ((Float) p1).floatValue();
                return DownloadViewModel$startHlsDownload$1.onHlsProgress(this.viewModel, downloadId, progress);
            default:
                // Only the v_2 constructor sets kind 1, so this cast matches the stored argument.
                v_2 context = (v_2) this.argument;
                DisposableEffectScope scope = (DisposableEffectScope) p1;
                return DownloadScreenKt.observeDownloadLifecycle(context, this.viewModel, scope);
        }
    }

    public DownloadProgressLambda(v_2 argument, DownloadViewModel viewModel) {
        this.kind = 1;
        this.argument = argument;
        this.viewModel = viewModel;
    }
}
