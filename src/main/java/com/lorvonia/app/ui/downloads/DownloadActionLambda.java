/*
 * Pairs a no-argument callback with either a MutableState or a DownloadTask so it can run later as
 * a Function0. The constructor used fixes kind, and invoke casts target back to the matching type
 * before calling a DownloadScreen handler.
 */
package com.lorvonia.app.ui.downloads;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class DownloadActionLambda implements Function0 {
    public final Function0 callback;
    public final int kind;
    /**
     * Typed as Object because it holds a MutableState when kind is 0 and a DownloadTask when kind
     * is 1.
     */
    public final Object target;

    public DownloadActionLambda(Function0 callback, MutableState target) {
        this.kind = 0;
        this.callback = callback;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                MutableState target = (MutableState) this.target;
                return DownloadScreenKt$DownloadItemCard$2$1$1$3$4.onDeleteMenuItemClick(this.callback, target);
            // Only the DownloadTask constructor sets kind 1, so this cast matches what that
            // constructor stored.
            default:
                return DownloadScreenKt.onDownloadTaskAction((DownloadTask) this.target, this.callback);
        }
    }

    public DownloadActionLambda(DownloadTask target, Function0 callback) {
        this.kind = 1;
        this.target = target;
        this.callback = callback;
    }
}
