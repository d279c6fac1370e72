/*
 * Draws one reply, taken by index from a shared list, and wires up its reply, delete and profile
 * actions. Choosing reply sets the shared target name and fills the draft text with a mention.
 * Delete removes the reply's Firestore document and then lowers the parent's count.
 */
package com.lorvonia.app.ui.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.lorvonia.app.domain.model.Comment

class RepliesItemsContent(
    private val items: List<Any?>,
    private val animeId: String,
    private val animeTitle: String,
    private val currentUser: FirebaseUser?,
    private val db: FirebaseFirestore,
    private val parentComment: Comment,
    private val onNavigateToProfile: (String) -> Unit,
    private val replyingToName: MutableState<String>,
    private val replyText: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, idx: Int) {
        // Every entry in items must be a Comment; any other value makes this cast throw
        // ClassCastException.
        val comment = items[idx] as Comment
        // The delete callback removes animes/{animeId}/comments/{comment.id}. Only after that
        // succeeds does it lower the parent document's replyCount, in the same collection, by one.
        CommentItem(comment, animeId, animeTitle,
            currentUser?.uid == comment.userId,
            {
            replyingToName.value = comment.userName
            // For userName Kai, the draft becomes "@Kai " with a trailing space, ready for typing.
            replyText.value = "@" + comment.userName + " "
        },
            { db.collection("animes").document(animeId).collection("comments").document(comment.id).delete()
                .addOnSuccessListener { db.collection("animes").document(animeId).collection("comments").document(parentComment.id).update("replyCount", FieldValue.increment(-1L)) } },
            { onNavigateToProfile(comment.userId) }
        )
    }
}
