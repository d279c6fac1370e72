/*
 * Holds only a kind and maps one argument to a value through one of three static functions. Kinds
 * 0 and 1 take a Comment, and any other kind takes an Integer.
 */
package com.lorvonia.app.ui.detail;

import kotlin.jvm.functions.Function1;

public final class CommentHandler implements Function1 {
    // selects which lambda body invoke() runs
    public final int kind;

    public CommentHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        // For example, kind 2 casts obj to Integer and calls pageKey, so passing a Comment there
        // throws ClassCastException.
        switch (this.kind) {
            case 0:
                return CommentsScreenKt$CommentsScreen$7.commentKey((Comment) obj);
            case 1:
                return CommentsScreenKt$RepliesSheet$2.commentId((Comment) obj);
            default:
                return EpisodesScreenKt$EpisodesScreen$5.pageKey((Integer) obj);
        }
    }
}
