/*
 * Backs two different no-argument actions with one class. The constructor used fixes kind, so
 * callers never pass it directly, and kind decides how first and second are cast back in invoke().
 */
package com.lorvonia.app.ui.detail;

import androidx.compose.runtime.MutableState;

import com.lorvonia.app.domain.model.Anime;
import com.google.firebase.firestore.FirebaseFirestore;

import kotlin.jvm.functions.Function0;

public final class CommentsDeleteThunk implements Function0 {
    // selects which lambda body invoke() runs
    public final int kind;
    public final Object first;
    public final MutableState state;
    public final Object second;

    /**
     * Sets kind 0. first is the Comment and second is another MutableState, and invoke() hands
     * both, together with state, to onReplyClick.
     */
    public CommentsDeleteThunk(Comment first, MutableState state, MutableState second) {
        this.kind = 0;
        this.first = first;
        this.state = state;
        this.second = second;
    }

    /**
     * Sets kind 1. first holds the FirebaseFirestore and second the Anime, which invoke() casts
     * back for deleteCommentFromDb, with state last. Here state is the last parameter, unlike in
     * the kind 0 constructor.
     */
    public CommentsDeleteThunk(FirebaseFirestore first, Anime second, MutableState state) {
        this.kind = 1;
        this.first = first;
        this.second = second;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        MutableState mutableState = this.state;
        switch (this.kind) {
            case 0:
                Comment comment = (Comment) this.first;
                MutableState secondState = (MutableState) this.second;
                return CommentsScreenKt$RepliesSheet$2.onReplyClick(comment, mutableState, secondState);
            default:
                return CommentsScreenKt.deleteCommentFromDb((FirebaseFirestore) this.first, (Anime) this.second, mutableState);
        }
    }
}
