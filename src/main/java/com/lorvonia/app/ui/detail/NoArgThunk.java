/*
 * Holds no data besides kind. invoke() returns the result of noOp() for kind 0 and the result of
 * createSeasonIndexState() for every other kind.
 */
package com.lorvonia.app.ui.detail;

import kotlin.jvm.functions.Function0;

public final class NoArgThunk implements Function0 {
    // selects which lambda body invoke() runs
    public final int kind;

    public NoArgThunk(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return CommentsScreenKt$RepliesSheet$2$1$2$1$1.noOp();
            default:
                return EpisodesScreenKt.createSeasonIndexState();
        }
    }
}
