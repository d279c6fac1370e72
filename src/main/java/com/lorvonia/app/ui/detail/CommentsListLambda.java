/*
 * Captures either a comment-list context or a reply-saving context and exposes it as a
 * one-argument function. The constructor chosen sets kind. kind decides how the untyped fields are
 * cast in invoke() and which static method receives them together with the incoming argument: a
 * LazyListScope for kind 0, or a DocumentReference for kind 1.
 */
package com.lorvonia.app.ui.detail;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.runtime.MutableState;

import com.lorvonia.app.domain.model.Anime;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import kotlin.jvm.functions.Function1;

public final class CommentsListLambda implements Function1 {
    // selects which lambda body invoke() runs
    public final int kind;
    /**
     * Field roles shift with kind. For kind 0, first, second and third are MutableState values,
     * fourth is the Anime and fifth is a Function1. For kind 1, first is the FirebaseFirestore,
     * third is the Comment, and second, fourth and fifth are Strings.
     */
    public final Object first;
    public final FirebaseUser user;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    /**
     * Parameters arrive in a different order from their storage and from the buildCommentsList
     * call. The assignments map each one to the field that invoke() reads back for kind 0.
     */
    public CommentsListLambda(MutableState first, Anime fourth, FirebaseUser user, Function1 fifth, MutableState second, MutableState third) {
        this.kind = 0;
        this.first = first;
        this.fourth = fourth;
        this.user = user;
        this.fifth = fifth;
        this.second = second;
        this.third = third;
    }

    public CommentsListLambda(FirebaseFirestore first, String second, Comment third, FirebaseUser user, String fourth, String fifth) {
        this.kind = 1;
        this.first = first;
        this.second = second;
        this.third = third;
        this.user = user;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                MutableState firstState = (MutableState) this.first;
                Anime anime = (Anime) this.fourth;
                Function1 callback = (Function1) this.fifth;
                MutableState secondState = (MutableState) this.second;
                MutableState thirdState = (MutableState) this.third;
                LazyListScope lazyListScope = (LazyListScope) obj;
                return CommentsScreenKt$CommentsScreen$7.buildCommentsList(firstState, anime, this.user, callback, secondState, thirdState, lazyListScope);
            default:
                FirebaseFirestore firebaseFirestore = (FirebaseFirestore) this.first;
                String secondText = (String) this.second;
                Comment comment = (Comment) this.third;
                String fourthText = (String) this.fourth;
                String fifthText = (String) this.fifth;
                // Kind 1 places user between the Comment and the fourth String, matching the
                // parameter list of onReplySaved, with the DocumentReference argument passed last.
                DocumentReference documentReference = (DocumentReference) obj;
                return CommentsScreenKt$RepliesSheet$2.onReplySaved(firebaseFirestore, secondText, comment, this.user, fourthText, fifthText, documentReference);
        }
    }
}
