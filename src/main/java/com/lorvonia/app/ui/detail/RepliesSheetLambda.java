/*
 * Captures the state a replies list needs and, given a LazyListScope, passes everything to
 * CommentsScreenKt$RepliesSheet$2.buildRepliesList. It has no kind field, so there is a single
 * target.
 */
package com.lorvonia.app.ui.detail;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.runtime.MutableState;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import kotlin.jvm.functions.Function1;

public final class RepliesSheetLambda implements Function1 {
    public final Comment comment;
    public final String commentId;
    public final String content;
    public final FirebaseUser user;
    public final Function1 onSubmit;
    public final MutableState isVisible;
    public final MutableState isLoading;
    public final FirebaseFirestore db;
    public final MutableState replyText;

    /**
     * The constructor takes db before isVisible, isLoading and replyText, while buildRepliesList
     * receives isVisible and isLoading before db. The assignments and the call in invoke() keep
     * each value matched by name.
     */
    public RepliesSheetLambda(Comment comment, String commentId, String content, FirebaseUser user, Function1 onSubmit, FirebaseFirestore db, MutableState isVisible, MutableState isLoading, MutableState replyText) {
        this.comment = comment;
        this.commentId = commentId;
        this.content = content;
        this.user = user;
        this.onSubmit = onSubmit;
        this.isVisible = isVisible;
        this.isLoading = isLoading;
        this.db = db;
        this.replyText = replyText;
    }

    @Override
    public final Object invoke(Object obj) {
        Comment comment = this.comment;
        String commentId = this.commentId;
        String content = this.content;
        FirebaseUser user = this.user;
        Function1 onSubmit = this.onSubmit;
        MutableState isVisible = this.isVisible;
        MutableState isLoading = this.isLoading;
        FirebaseFirestore db = this.db;
        // The argument is cast to LazyListScope and passed last, so any other type throws
        // ClassCastException.
        return CommentsScreenKt$RepliesSheet$2.buildRepliesList(comment, commentId, content, user, onSubmit, isVisible, isLoading, db, this.replyText, (LazyListScope) obj);
    }
}
