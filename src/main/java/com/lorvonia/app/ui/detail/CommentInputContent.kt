/*
 * Renders the comment input as a composable lambda. It passes the current text and the user's
 * photo URL into CommentInputField and writes each edit back into the shared MutableState. On
 * send, it posts a Comment to the anime's "comments" subcollection in Firestore. The caller owns
 * the text state, so clearing it here also empties the field.
 */
package com.lorvonia.app.ui.detail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.lorvonia.app.domain.model.Anime
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import com.lorvonia.app.domain.model.Comment

internal class CommentInputContent(
    private val currentUser: FirebaseUser?,
    private val db: FirebaseFirestore,
    private val anime: Anime,
    private val commentText: MutableState<String>
) : @Composable () -> Unit {
    @Composable
    override fun invoke(): Unit = CommentInputField(
        userPhoto = currentUser?.photoUrl?.toString() ?: "",
        commentText = commentText.value,
        onValueChange = { updateCommentText(commentText, it) },
        onSend = { submitComment(currentUser, db, anime, commentText) }
    )

    companion object {
        private fun updateCommentText(commentText: MutableState<String>, text: String) {
            commentText.value = text
        }

        private fun submitComment(
            user: FirebaseUser?,
            firestore: FirebaseFirestore,
            anime: Anime,
            commentText: MutableState<String>
        ): Unit {
            // Sends nothing when the text is blank or no user is signed in, and in both cases the
            // typed text stays.
            if (commentText.value.isNotBlank()) {
                user?.let {
                    val text = commentText.value
                    // The text is copied before the state is cleared, so the field empties at once
                    // while the stored comment keeps its content. The result of add is not
                    // awaited.
                    commentText.value = ""
                    val commentMap = Comment(
                        userId = it.uid,
                        userName = it.displayName ?: "مستخدم فرايبو",
                        userPhoto = it.photoUrl?.toString() ?: "",
                        content = text,
                        timestamp = System.currentTimeMillis()
                    )
                    firestore.collection("animes").document(anime.id.toString())
                        .collection("comments")
                        .add(commentMap)
                }
            }
        }
    }
}
