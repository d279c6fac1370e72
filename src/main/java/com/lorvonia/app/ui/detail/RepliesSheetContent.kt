/*
 * Renders the replies bottom sheet for one comment: a header with a reply count, the parent
 * comment followed by its replies, an optional "replying to" bar and an input field. The reply
 * list, the target name and the draft text are MutableState owned by the caller, so they survive
 * recomposition and can be shared with it. The replies list is only read here, never written, so
 * it changes only when the caller updates it. Sending, deleting and the parent's replyCount all go
 * straight to Firestore under animes/{animeId}/comments.
 */
package com.lorvonia.app.ui.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorvonia.app.ui.home.cleanAccent
import com.lorvonia.app.ui.home.cleanText
import com.lorvonia.app.ui.home.cleanTextSub
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.lorvonia.app.domain.model.Comment

// The admin account's email: the admin may delete any reply
const val ADMIN_EMAIL = "admin@lorvonia.app"

/**
 * Must be called inside a Column, and relies on the caller having set replyingToName before first
 * use. When that value equals the parent author's name, the reply bar is hidden.
 */
@Composable
fun ColumnScope.RepliesSheetContent(
    parentComment: Comment,
    animeId: String,
    animeTitle: String,
    currentUser: FirebaseUser?,
    onNavigateToProfile: (String) -> Unit,
    db: FirebaseFirestore,
    replies: MutableState<List<Comment>>,
    replyingToName: MutableState<String>,
    replyText: MutableState<String>
) {
    // Capped at 90% of the available height, so the sheet never fills the screen. The LazyColumn's
    // weight(1f) then leaves room for the input field below it.
    Column(
        modifier = Modifier
            .fillMaxHeight(0.90f)
            .padding(horizontal = 16.dp, vertical = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header
        Row(
            modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text       = "الردود",
                color      = cleanText,
                fontWeight = FontWeight.Black,
                fontSize   = 18.sp
            )
            Spacer(Modifier.width(8.dp))
            // The badge is hidden for an empty list rather than showing 0.
            if (replies.value.isNotEmpty()) {
                Box(
                    modifier = Modifier
                        .background(cleanAccent.copy(0.10f), RoundedCornerShape(6.dp))
                        .padding(horizontal = 8.dp, vertical = 2.dp)
                ) {
                    // Counts the loaded list, not the parent's stored replyCount, so the two can
                    // differ while the list is loading.
                    Text(replies.value.size.toString(),
                        color = cleanAccent, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
            }
        }

        // قائمة الردود
        LazyColumn(
            modifier            = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // التعليق الأصلي للمرجع
            item {
                // The parent is shown for context only. Its reply and delete callbacks do nothing,
                // so it cannot be replied to or deleted from this sheet.
                CommentItem(
                    comment         = parentComment,
                    animeId         = animeId,
                    animeTitle      = animeTitle,
                    isOwner         = currentUser?.uid == parentComment.userId || currentUser?.email == ADMIN_EMAIL,
                    onReplyClick    = {},
                    onDeleteClick   = {},
                    onUserClick     = { onNavigateToProfile(parentComment.userId) }
                )
            }

            // Each reply id is used as the item key, so ids must be unique within the list;
            // Compose rejects duplicate keys in a LazyColumn.
            items(replies.value, key = { it.id }) { reply ->
                CommentItem(
                    comment         = reply,
                    animeId         = animeId,
                    animeTitle      = animeTitle,
                    isOwner         = currentUser?.uid == reply.userId || currentUser?.email == ADMIN_EMAIL,
                    onReplyClick    = {
                        replyingToName.value = reply.userName; replyText.value = ""
                    },
                    onDeleteClick   = {
                        db.collection("animes").document(animeId)
                            .collection("comments").document(reply.id).delete()
                            .addOnSuccessListener { db.collection("animes").document(animeId).collection("comments").document(parentComment.id).update("replyCount", FieldValue.increment(-1)) }
                    },
                    onUserClick     = { onNavigateToProfile(reply.userId) }
                )
            }
        }

        // شريط "رد على" عند الرد على مستخدم غير صاحب التعليق الأصلي
        if (replyingToName.value != parentComment.userName) {
            // The check compares display names, not user ids. A reply whose author has the same
            // name as the parent's author therefore leaves this bar hidden. The target name only
            // drives this bar and is not stored in the sent reply.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(cleanAccent.copy(0.06f), RoundedCornerShape(8.dp))
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                verticalAlignment     = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Shows which user the next reply is aimed at, as set by that reply's reply
                // action.
                Text("رد على ${replyingToName.value}",
                    color = cleanAccent, fontSize = 12.sp)
                // Closing resets the target to the parent's author, which makes the outer
                // condition false and hides this bar. It also discards the draft.
                Icon(Icons.Rounded.Close, null, tint = cleanTextSub,
                    modifier = Modifier.size(16.dp).clickable { replyingToName.value = parentComment.userName; replyText.value = "" })
            }
            Spacer(Modifier.height(4.dp))
        }

        // حقل إدخال الرد باستخدام CommentInputField
        CommentInputField(
            userPhoto = currentUser?.photoUrl?.toString() ?: "",
            commentText = replyText.value,
            onValueChange = { replyText.value = it },
            onSend = {
                if (replyText.value.isNotBlank() && currentUser != null) {
                    // The text is captured before the field is cleared, so the Firestore write and
                    // the notification still use it. The field is cleared at once, without waiting
                    // for the write to finish.
                    val text = replyText.value; replyText.value = ""
                    // A reply goes into the same collection as top-level comments and is told
                    // apart only by parentId. For example, replying under comment "c1" stores
                    // parentId = "c1". The timestamp comes from the device clock, in milliseconds.
                    val newReply = Comment(
                        userId       = currentUser.uid,
                        userName     = currentUser.displayName ?: "مستخدم",
                        userPhoto    = currentUser.photoUrl?.toString() ?: "",
                        content      = text,
                        timestamp    = System.currentTimeMillis(),
                        parentId     = parentComment.id
                    )
                    // replyCount is raised only after add succeeds, so a failed write leaves the
                    // count unchanged. FieldValue.increment applies the change on the server, so
                    // concurrent replies do not overwrite each other's counts.
                    db.collection("animes").document(animeId)
                        .collection("comments").add(newReply)
                        .addOnSuccessListener { ref ->
                            // زيادة عدد الردود في التعليق الأب
                            db.collection("animes").document(animeId)
                                .collection("comments").document(parentComment.id)
                                .update("replyCount", FieldValue.increment(1))
                            // إشعار لصاحب التعليق الأصلي
                            if (parentComment.userId != currentUser.uid) {
                                // Always notifies the parent's author, even when the reply targets
                                // another user, and skips it when users reply under their own
                                // comment.
                                sendNotification(db, parentComment.userId, currentUser,
                                    "قام بالرد على تعليقك في $animeTitle: $text", animeId)
                            }
                        }
                }
            }
        )
        // The spacer's height equals the navigation bar inset, which keeps the input field above
        // the system bar.
        Spacer(Modifier.navigationBarsPadding())
    }
}
