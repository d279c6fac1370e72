/*
 * Wraps a single Function0 and, when invoked, passes it to one of eleven static helpers from the
 * comments, detail and episodes screens, selected by kind. The wrapped callback is handed over
 * unchanged, and this class neither calls it nor checks it for null.
 */
package com.lorvonia.app.ui.detail;

import kotlin.jvm.functions.Function0;

public final class DetailCallbackThunk implements Function0 {
    // selects which lambda body invoke() runs
    public final int kind;
    public final Function0 callback;

    public DetailCallbackThunk(int kind, Function0 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 9 have explicit cases, while 10 and any other value, negatives included,
        // reach invokeRowClick. For example, kind 6 forwards to CommentsScreenKt.runSendAction,
        // and kind 11 forwards to invokeRowClick.
        switch (this.kind) {
            case 0:
                return CommentsScreenKt$CommentsScreen$5.runOnBack(this.callback);
            case 1:
                return CommentsScreenKt$DeleteConfirmationDialog$1.confirmDelete(this.callback);
            case 2:
                return DetailScreenKt$DetailScreen$1$1$1$1.onBackClick(this.callback);
            case 3:
                return DetailScreenKt$DetailScreen$1$1$1$2.invokeOnClick(this.callback);
            case 4:
                return DetailScreenKt$DetailScreen$1$1$1$4.invokeClick(this.callback);
            case 5:
                return EpisodesScreenKt$EpisodesScreen$4.invokeOnBack(this.callback);
            case 6:
                return CommentsScreenKt.runSendAction(this.callback);
            case 7:
                return CommentsScreenKt.runDeleteAction(this.callback);
            case 8:
                return CommentsScreenKt.runLikeAction(this.callback);
            case 9:
                return CommentsScreenKt.runDislikeAction(this.callback);
            default:
                return EpisodesScreenKt.invokeRowClick(this.callback);
        }
    }
}
