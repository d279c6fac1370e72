/*
 * Draws the parent comment as the first row of a replies list, followed by a divider. The boolean
 * passed to CommentItem is true only when a signed-in user's uid equals the comment's userId, so a
 * null user gives false. Choosing reply writes the commenter's name into the shared replyingToName
 * state, and a profile tap forwards the commenter's userId.
 */
package com.lorvonia.app.ui.detail

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lorvonia.app.ui.home.cleanBorder
import com.google.firebase.auth.FirebaseUser
import com.lorvonia.app.domain.model.Comment

class RepliesItemContent(
    private val parentComment: Comment,
    private val animeId: String,
    private val animeTitle: String,
    private val currentUser: FirebaseUser?,
    private val onNavigateToProfile: (String) -> Unit,
    private val replyingToName: MutableState<String>
) {
    /**
     * Only the target name changes here; the reply text is left as it is, unlike the per-reply
     * rows.
     */
    private fun selectReplyTarget(comment: Comment) {
        replyingToName.value = comment.userName
    }

    /**
     * Given as the second callback, so that action does nothing for the parent comment.
     */
    private fun noOp() {
    }

    private fun navigateToCommenter(comment: Comment) {
        onNavigateToProfile(comment.userId)
    }

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        CommentItem(
            parentComment, animeId, animeTitle, currentUser?.uid == parentComment.userId, { selectReplyTarget(parentComment) }, { noOp() },
            { navigateToCommenter(parentComment) }
        )
        // The divider uses the border colour at half alpha, with 12dp of padding above and below.
        HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp), color = cleanBorder.copy(alpha = 0.5f))
    }
}
