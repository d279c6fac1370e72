/*
 * Shows the comments area of a detail screen, driven by state holders the caller passes in. While
 * loading it shows a centered spinner. If the list is empty it shows an empty placeholder.
 * Otherwise it shows a lazy list of CommentItem rows. The class reads these MutableState values
 * during composition, so writes made elsewhere recompose this content. The row callbacks only
 * write the tapped comment into selectedCommentForReplies or showDeleteDialog, or call
 * onNavigateToProfile. Acting on those values is up to the holder of that state.
 */
package com.lorvonia.app.ui.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.ui.home.cleanAccent
import com.google.firebase.auth.FirebaseUser
import com.lorvonia.app.domain.model.Comment

internal class CommentsScreenContent(
    private val anime: Anime,
    private val currentUser: FirebaseUser?,
    private val onNavigateToProfile: (String) -> Unit,
    private val isLoading: MutableState<Boolean>,
    private val commentsList: MutableState<List<Comment>>,
    private val selectedCommentForReplies: MutableState<Comment?>,
    private val showDeleteDialog: MutableState<Comment?>
) {
    private companion object {
        /**
         * The key lambda is built once and keys each row by comment id, so a row's state stays
         * with its comment when the list changes. Ids must be unique within the list, since
         * LazyColumn throws on duplicate keys.
         */
        private val commentKey = { item: Comment -> item.id }

        /**
         * This extension takes the state holders rather than their values, so every row's click
         * handler writes into the same shared state the caller observes.
         */
        private fun LazyListScope.buildCommentsList(
            commentsList: MutableState<List<Comment>>,
            anime: Anime,
            currentUser: FirebaseUser?,
            onNavigateToProfile: (String) -> Unit,
            selectedCommentForReplies: MutableState<Comment?>,
            showDeleteDialog: MutableState<Comment?>
        ) {
            // Emits one row per comment. isOwner is false when nobody is signed in, because a null
            // uid never equals the String userId that is also passed to onNavigateToProfile.
            items(
                items = commentsList.value,
                key = commentKey
            ) { comment ->
                CommentItem(
                    comment = comment,
                    animeId = anime.id.toString(),
                    animeTitle = anime.title,
                    isOwner = currentUser?.uid == comment.userId,
                    onReplyClick = { selectedCommentForReplies.value = comment },
                    onDeleteClick = { showDeleteDialog.value = comment },
                    onUserClick = { onNavigateToProfile(comment.userId) }
                )
            }
        }
    }

    /**
     * Because invoke is an operator, a caller can run an instance like a composable function,
     * passing the enclosing scaffold's padding.
     */
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        Box(Modifier.fillMaxSize().padding(paddingValues)) {
            // Loading is checked first, so the spinner replaces the list even when earlier
            // comments are still held in commentsList.
            if (isLoading.value) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(size = 30.dp),
                        color = cleanAccent,
                        strokeWidth = 2.dp
                    )
                }
            } else if (commentsList.value.isEmpty()) {
                // This branch is reached only after loading has finished with no comments.
                EmptyCommentsState()
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    // This runs inside the LazyColumn content lambda. That lambda rebuilds the
                    // rows from commentsList.value each time the list state changes.
                    buildCommentsList(
                        commentsList,
                        anime,
                        currentUser,
                        onNavigateToProfile,
                        selectedCommentForReplies,
                        showDeleteDialog
                    )
                }
            }
        }
    }
}
