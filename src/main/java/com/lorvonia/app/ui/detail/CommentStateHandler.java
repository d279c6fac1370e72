/*
 * Binds a MutableState to a one-argument String callback. invoke(Object) casts the argument to
 * String and forwards it with the state to one of three static update methods picked by kind.
 */
package com.lorvonia.app.ui.detail;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

public final class CommentStateHandler implements Function1 {
    // selects which lambda body invoke() runs
    public final int kind;
    public final MutableState state;

    public CommentStateHandler(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        MutableState mutableState = this.state;
        // Kinds 0 and 1 go to the comments and replies targets, while 2 and every other kind reach
        // updateSearchQuery. A null argument passes the String cast and is forwarded.
        switch (this.kind) {
            case 0:
                return CommentsScreenKt$CommentsScreen$6.updateCommentText(mutableState, (String) obj);
            case 1:
                return CommentsScreenKt$RepliesSheet$2.setReplyText(mutableState, (String) obj);
            default:
                return EpisodesScreenKt$EpisodesScreen$4.updateSearchQuery(mutableState, (String) obj);
        }
    }
}
