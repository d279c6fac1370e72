/*
 * Collects four unrelated no-argument actions behind one class. kind decides how the two untyped
 * fields are cast and which static method receives them.
 */
package com.lorvonia.app.ui.detail;

import androidx.compose.runtime.MutableState;

import com.lorvonia.app.domain.model.Anime;
import com.lorvonia.app.ui.home.HomeViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class RepliesActionThunk implements Function0 {
    // selects which lambda body invoke() runs
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Fixes kind 1 and stores the Comment in first and the callback in second, the reverse of the
     * argument order, which is how case 1 reads them back.
     */
    public RepliesActionThunk(Function1 callback, Comment comment) {
        this.kind = 1;
        this.second = callback;
        this.first = comment;
    }

    /**
     * For the other kinds, the caller must match the casts in invoke(). Kind 0 needs a Comment and
     * a MutableState, kind 2 needs a HomeViewModel and an Anime, and any other kind needs a
     * Function1 first and a String second.
     */
    public RepliesActionThunk(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return CommentsScreenKt$RepliesSheet$2$1$2$1$1.selectReplyTarget((Comment) this.first, (MutableState) this.second);
            case 1:
                return CommentsScreenKt$RepliesSheet$2$1$2$1$1.navigateToCommenter((Function1) this.second, (Comment) this.first);
            case 2:
                return DetailScreenKt$DetailScreen$1$1$1$1.onFavoriteToggle((HomeViewModel) this.first, (Anime) this.second);
            default:
                Function1 callback = (Function1) this.first;
                return DetailScreenKt$VotingDialog$1.vote((String) this.second, callback);
        }
    }
}
