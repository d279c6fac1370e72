/*
 * Shows the discussion for one anime and keeps it in step with Firestore: snapshot listeners feed
 * top-level comments, replies and each author's current name and photo into Compose state.
 * Posting, deleting, liking and disliking write straight to the comments collection under the
 * anime's document, and likes and dislikes also update local counters at once so the UI does not
 * wait for the server. Selecting a comment sets `repliesFor`, which opens a bottom sheet with its
 * own listener. Selecting delete sets `commentToDelete`, which opens a confirmation dialog. Each
 * listener is tied to a `DisposableEffect` key and is removed when that key changes or the
 * composable leaves.
 */
package com.lorvonia.app.ui.detail

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.ChatBubbleOutline
import androidx.compose.material.icons.rounded.DeleteOutline
import androidx.compose.material.icons.rounded.Forum
import androidx.compose.material.icons.rounded.Send
import androidx.compose.material.icons.rounded.ThumbDownAlt
import androidx.compose.material.icons.rounded.ThumbDownOffAlt
import androidx.compose.material.icons.rounded.ThumbUpAlt
import androidx.compose.material.icons.rounded.ThumbUpOffAlt
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.domain.model.Comment
import com.lorvonia.app.ui.home.cleanAccent
import com.lorvonia.app.ui.home.cleanBg
import com.lorvonia.app.ui.home.cleanBorder
import com.lorvonia.app.ui.home.cleanCard
import com.lorvonia.app.ui.home.cleanPink
import com.lorvonia.app.ui.home.cleanText
import com.lorvonia.app.ui.home.cleanTextSub
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// ═════════════════════════════════════════════════════════════════════════════
// CACHE
// ═════════════════════════════════════════════════════════════════════════════
private val userDataCache = mutableMapOf<String, Pair<String, String>>()
/**
 * Returns the author's name and photo for a comment row, in that order. It starts from the shared
 * cache, or from the values stored on the comment, and then switches to the live `users/{userId}`
 * document.
 */
@Composable
fun rememberUserData(userId: String, fallbackName: String, fallbackPhoto: String): Pair<String, String> {
    val db = FirebaseFirestore.getInstance()
    // Keyed on `userId`, so a reused row that shows another author starts again from the cache or
    // fallback rather than keeping the previous author's data.
    var userData by remember(userId) { mutableStateOf(userDataCache[userId] ?: (fallbackName to fallbackPhoto)) }

    // The listener is removed when the row leaves the screen or shows another user.
    DisposableEffect(userId) {
        // The error argument is ignored. A failed or denied listen leaves the cached or fallback
        // pair in place.
        val registration = db.collection("users").document(userId).addSnapshotListener { snap, _ ->
            snap?.let {
                // A missing user document changes nothing, so deleted or never-created profiles
                // keep showing the name and photo stored on the comment.
                if (it.exists()) {
                    // Each field falls back on its own. A profile with a name but no `photoUrl`
                    // still shows the comment's stored photo.
                    val name  = it.getString("displayName") ?: fallbackName
                    val photo = it.getString("photoUrl") ?: fallbackPhoto
                    // The cache is written before the state, so any row composed later for the
                    // same user starts from the latest known values instead of the comment's copy.
                    userDataCache[userId] = name to photo
                    userData = name to photo
                }
            }
        }
        // Removing the registration here keeps one listener per visible author row instead of
        // piling them up as the list scrolls.
        onDispose { registration.remove() }
    }
    // The first frame returns the initial pair, and later snapshot updates cause recomposition
    // with the new one.
    return userData
}

// ═════════════════════════════════════════════════════════════════════════════
// HELPERS
// ═════════════════════════════════════════════════════════════════════════════
fun formatCommentsTimestamp(timestamp: Long): String {
    // Picks the coarsest unit under the next threshold. A timestamp in the future gives a negative
    // diff and so falls into the first branch.
    val diff = System.currentTimeMillis() - timestamp
    return when {
        diff < 60_000L     -> "الآن"
        // Integer division floors the value, e.g. a diff of 150_000 ms becomes 2 minutes, and 59
        // min 59 s still shows 59.
        diff < 3_600_000L  -> "${diff / 60_000} د"
        // A diff of 7_200_000 ms gives 2 hours. From 86_400_000 ms (one day) on, the absolute date
        // is shown as "MMM d" in the device locale, with no year.
        diff < 86_400_000L -> "${diff / 3_600_000} س"
        else -> SimpleDateFormat("MMM d", Locale.getDefault()).format(Date(timestamp))
    }
}

fun sendNotification(db: FirebaseFirestore, targetUserId: String, fromUser: FirebaseUser?, message: String, animeId: String = "") {
    // Signed-out callers and self-notifications are dropped here, even if the caller did not
    // check.
    if (fromUser == null || targetUserId == fromUser.uid) return
    // Missing profile fields are replaced with a fixed display name and an empty photo string.
    // `animeId` defaults to an empty string when the caller passes none.
    val data = hashMapOf<String, Any>("fromId" to fromUser.uid, "fromName" to (fromUser.displayName ?: "مستخدم"), "fromPhoto" to (fromUser.photoUrl?.toString() ?: ""), "message" to message, "timestamp" to System.currentTimeMillis(), "isRead" to false, "type" to "comment_interaction", "animeId" to animeId)
    db.collection("users").document(targetUserId).collection("notifications").add(data)
}

/**
 * Toggles one user's like or dislike on a comment inside a Firestore transaction. The current
 * `likedBy`/`dislikedBy` arrays decide which writes happen, and each array change is paired with
 * an increment on the matching counter.
 */
fun toggleInteraction(db: FirebaseFirestore, animeId: String, commentId: String, userId: String, isLike: Boolean) {
    val ref = db.collection("animes").document(animeId).collection("comments").document(commentId)
    // Firestore reruns the transaction block if the document changes between the read and the
    // commit, so the decision is made again on fresh data.
    db.runTransaction { t ->
        val snap = t.get(ref)
        // A missing field or a field that is not a list is treated as empty. Entries that are not
        // strings are dropped before the membership check.
        val likedBy    = (snap.get("likedBy") as? List<*>)?.mapNotNull { it as? String } ?: emptyList()
        val dislikedBy = (snap.get("dislikedBy") as? List<*>)?.mapNotNull { it as? String } ?: emptyList()

        // Like and dislike exclude each other: switching one on also clears the other if it was
        // set, and tapping the active one clears only it.
        if (isLike) {
            if (likedBy.contains(userId)) {
                t.update(ref, "likedBy", FieldValue.arrayRemove(userId), "likes", FieldValue.increment(-1))
            } else {
                // `arrayUnion` adds the id only if it is absent, while the counter is incremented
                // unconditionally. The earlier `contains` check is what keeps the two in step.
                t.update(ref, "likedBy", FieldValue.arrayUnion(userId), "likes", FieldValue.increment(1))
                // Example: a user who disliked and then likes ends with `likedBy` + user, likes +
                // 1, `dislikedBy` − user and dislikes − 1. That is two updates to the same
                // document in one transaction.
                if (dislikedBy.contains(userId)) t.update(ref, "dislikedBy", FieldValue.arrayRemove(userId), "dislikes", FieldValue.increment(-1))
            }
        } else {
            if (dislikedBy.contains(userId)) {
                t.update(ref, "dislikedBy", FieldValue.arrayRemove(userId), "dislikes", FieldValue.increment(-1))
            } else {
                t.update(ref, "dislikedBy", FieldValue.arrayUnion(userId), "dislikes", FieldValue.increment(1))
                // Mirror of the like branch: switching to a dislike removes an existing like and
                // decrements `likes`.
                if (likedBy.contains(userId)) t.update(ref, "likedBy", FieldValue.arrayRemove(userId), "likes", FieldValue.increment(-1))
            }
        }
    }
}

// ═════════════════════════════════════════════════════════════════════════════
// SCREEN
// ═════════════════════════════════════════════════════════════════════════════
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommentsScreen(anime: Anime, onBack: () -> Unit, onNavigateToProfile: (String) -> Unit) {
    // Both the Firestore instance and the user are read again on every recomposition, so a sign-in
    // or sign-out is seen on the next recompose rather than through a listener.
    val db = FirebaseFirestore.getInstance()
    val currentUser = FirebaseAuth.getInstance().currentUser
    var commentsList by remember { mutableStateOf<List<Comment>>(emptyList()) }
    var commentText  by remember { mutableStateOf("") }
    // A non-null value both opens the replies sheet and names its parent. Clearing it to null
    // closes the sheet.
    var repliesFor by remember { mutableStateOf<Comment?>(null) }
    // Holds the comment awaiting delete confirmation. A non-null value shows the dialog.
    var commentToDelete by remember { mutableStateOf<Comment?>(null) }
    // Starts true so the spinner shows until the first snapshot arrives.
    var isLoading by remember { mutableStateOf(true) }

    // Listens only to top-level comments (`parentId` equal to null), newest first. Replies live in
    // the same collection and are filtered out here.
    DisposableEffect(anime.id) {
        val registration = db.collection("animes").document(anime.id.toString()).collection("comments")
            .whereEqualTo("parentId", null)
            .orderBy("timestamp", Query.Direction.DESCENDING)
            .addSnapshotListener { snap, _ ->
                isLoading = false
                // `isLoading` is cleared even on an error callback so the spinner cannot stay
                // forever. The document id is copied into `id` because the stored fields may not
                // contain it, and documents that fail to map are skipped.
                if (snap != null) commentsList = snap.documents.mapNotNull { d -> d.toObject(Comment::class.java)?.copy(id = d.id) }
            }
        // Leaving the screen removes the listener.
        onDispose { registration.remove() }
    }

    if (repliesFor != null) {
        // The `!!` holds because this branch is only entered when `repliesFor` is non-null during
        // this composition.
        RepliesSheet(parentComment = repliesFor!!, animeId = anime.id.toString(), animeTitle = anime.title, onDismiss = { repliesFor = null }, onNavigateToProfile = onNavigateToProfile)
    }

    if (commentToDelete != null) {
        // Confirm deletes only the selected document by id; both buttons clear `commentToDelete`,
        // which hides the dialog.
        DeleteConfirmationDialog(
            onConfirm = {
                val ref = db.collection("animes").document(anime.id.toString()).collection("comments")
                ref.document(commentToDelete!!.id).delete()
                commentToDelete = null
            },
            onDismiss = { commentToDelete = null }
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { 
                    Column {
                        Text("النقاشات", fontWeight = FontWeight.ExtraBold, fontSize = 18.sp, color = cleanText)
                        // The subtitle counts only the loaded top-level comments. Replies are not
                        // included.
                        Text("${commentsList.size}", fontSize = 11.sp, color = cleanTextSub, maxLines = 1)
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, null, tint = cleanText, modifier = Modifier.size(20.dp)) }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = cleanBg)
            )
        },
        bottomBar = {
            CommentInputField(
                userPhoto = currentUser?.photoUrl?.toString() ?: "",
                commentText = commentText,
                onValueChange = { commentText = it },
                onSend = {
                    if (commentText.isNotBlank() && currentUser != null) {
                        // The trimmed text is kept separately so it can be restored if the write
                        // fails.
                        val trimmedText = commentText.trim()
                        val data = hashMapOf(
                            "animeId"   to anime.id.toString(),
                            "parentId"  to null,
                            "userId"    to currentUser.uid,
                            "userName"  to (currentUser.displayName ?: "مستخدم"),
                            "userPhoto" to (currentUser.photoUrl?.toString() ?: ""),
                            "content"   to trimmedText,
                            "timestamp" to System.currentTimeMillis(),
                            "likes"     to 0L,
                            "dislikes"  to 0L,
                            "likedBy"   to emptyList<String>(),
                            "dislikedBy" to emptyList<String>(),
                            "replyCount" to 0L
                        )
                        // The field is cleared before the write finishes so the UI feels
                        // immediate. If `add` fails, `addOnFailureListener` puts the trimmed text
                        // back, e.g. "  hi " is restored as "hi".
                        commentText = ""

                        // Nothing is added to `commentsList` locally. The new comment appears when
                        // the snapshot listener sees it.
                        db.collection("animes").document(anime.id.toString()).collection("comments")
                            .add(data)
                            .addOnFailureListener { commentText = trimmedText }
                    }
                }
            )
        },
        containerColor = cleanBg
    ) { pad ->
        Box(Modifier.fillMaxSize().padding(pad)) {
            // Priority is loading, then empty, then the list, so an empty result is only shown
            // after the first snapshot.
            if (isLoading) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = cleanAccent, modifier = Modifier.size(28.dp), strokeWidth = 2.5.dp) }
            } else if (commentsList.isEmpty()) {
                EmptyCommentsState()
            } else {
                LazyColumn(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp), contentPadding = PaddingValues(top = 12.dp, bottom = 20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Keying by `id` keeps each row's remembered state, such as its local like
                    // counters, with the same comment when items are inserted above it.
                    items(commentsList, key = { it.id }) { comment ->
                        CommentItem(
                            comment = comment,
                            animeId = anime.id.toString(),
                            animeTitle = anime.title,
                            isOwner = comment.userId == currentUser?.uid,
                            onReplyClick = { repliesFor = comment },
                            onDeleteClick = { commentToDelete = comment },
                            onUserClick = { onNavigateToProfile(comment.userId) }
                        )
                    }
                }
            }
        }
    }
}

// ═════════════════════════════════════════════════════════════════════════════
// COMPONENTS
// ═════════════════════════════════════════════════════════════════════════════
@Composable
fun CommentInputField(userPhoto: String, commentText: String, onValueChange: (String) -> Unit, onSend: () -> Unit) {
    // Stateless: the text lives in `CommentsScreen`, and this composable only reports edits and
    // send taps.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(cleanCard)
            .border(0.5.dp, cleanBorder)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp).navigationBarsPadding().imePadding(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // An empty photo string is replaced with a default avatar, so the image always gets a
            // model.
            AsyncImage(model = userPhoto.ifEmpty { "https://cdn.example/default-avatar.jpg" }, contentDescription = null, modifier = Modifier.size(36.dp).clip(CircleShape).background(cleanBorder), contentScale = ContentScale.Crop)
            TextField(
                value = commentText,
                onValueChange = onValueChange,
                modifier = Modifier.weight(1f),
                placeholder = { Text("أضف نقاشك...", color = cleanTextSub.copy(alpha = 0.6f), fontSize = 14.sp) },
                colors = TextFieldDefaults.colors(focusedTextColor = cleanText, unfocusedTextColor = cleanText, focusedContainerColor = Color.Transparent, unfocusedContainerColor = Color.Transparent, focusedIndicatorColor = Color.Transparent, unfocusedIndicatorColor = Color.Transparent, cursorColor = cleanAccent),
                maxLines = 4
            )
            // The button is disabled and greyed while the text is blank. `onSend` checks for blank
            // text again, so either check alone would block empty posts.
            Box(
                modifier = Modifier.size(38.dp).background(if (commentText.isNotBlank()) cleanAccent else cleanBorder, CircleShape).clickable(enabled = commentText.isNotBlank(), onClick = onSend),
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Rounded.Send, null, modifier = Modifier.size(18.dp), tint = if (commentText.isNotBlank()) Color.White else cleanTextSub.copy(alpha = 0.4f))
            }
        }
    }
}

/**
 * Renders one top-level comment and handles like and dislike taps with optimistic local counters,
 * plus reply and delete actions passed in by the caller.
 */
@Composable
fun CommentItem(comment: Comment, animeId: String, animeTitle: String, isOwner: Boolean, onReplyClick: () -> Unit, onDeleteClick: () -> Unit, onUserClick: () -> Unit) {
    val db = FirebaseFirestore.getInstance()
    val currentUser = FirebaseAuth.getInstance().currentUser
    // Name and photo come from the live user profile, so renaming a profile updates old comments
    // without rewriting them.
    val (userName, userPhoto) = rememberUserData(comment.userId, comment.userName, comment.userPhoto)

    // These four values are keyed on `comment.id`. New snapshots for the same comment do not reset
    // them while the row stays composed, and only the local tap logic changes them.
    var displayedLikes by remember(comment.id) { mutableLongStateOf(comment.likes.toLong()) }
    var displayedDislikes by remember(comment.id) { mutableLongStateOf(comment.dislikes.toLong()) }
    // When no one is signed in, `contains(null)` is false, so both toggles start inactive.
    var isLikedByUser by remember(comment.id) { mutableStateOf(comment.likedBy.contains(currentUser?.uid)) }
    var isDislikedByUser by remember(comment.id) { mutableStateOf(comment.dislikedBy.contains(currentUser?.uid)) }

    Row(modifier = Modifier.fillMaxWidth().animateContentSize(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
        AsyncImage(model = userPhoto.ifEmpty { "https://cdn.example/default-avatar.jpg" }, contentDescription = null, modifier = Modifier.size(40.dp).clip(CircleShape).border(1.5.dp, if (isOwner) cleanAccent.copy(alpha = 0.5f) else cleanBorder, CircleShape).clickable(onClick = onUserClick), contentScale = ContentScale.Crop)
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Box(
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(0.dp, 14.dp, 14.dp, 14.dp)).background(if (isOwner) cleanAccent.copy(alpha = 0.07f) else cleanCard).border(1.dp, if (isOwner) cleanAccent.copy(alpha = 0.2f) else cleanBorder, RoundedCornerShape(0.dp, 14.dp, 14.dp, 14.dp)).padding(12.dp)
            ) {
                Column {
                    Text(userName, color = if (isOwner) cleanAccent else cleanText, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(4.dp))
                    Text(comment.content, color = cleanText.copy(alpha = 0.9f), fontSize = 14.sp, lineHeight = 20.sp)
                }
            }
            Row(modifier = Modifier.padding(start = 4.dp, top = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(formatCommentsTimestamp(comment.timestamp), color = cleanTextSub.copy(alpha = 0.5f), fontSize = 10.sp)
                Spacer(Modifier.width(14.dp))
                
                // Mirrors `toggleInteraction` locally: liking adds 1 and clears an active dislike,
                // and tapping an active like removes it. Example: 3 likes, 1 dislike with the
                // dislike active, tap like, and the row shows 4 likes and 0 dislikes.
                InteractionChip(if (isLikedByUser) Icons.Rounded.ThumbUpAlt else Icons.Rounded.ThumbUpOffAlt, displayedLikes, isLikedByUser, cleanAccent) {
                    if (currentUser != null) {
                        isLikedByUser = !isLikedByUser
                        if (isLikedByUser) {
                            displayedLikes++
                            if (isDislikedByUser) { isDislikedByUser = false; displayedDislikes-- }
                            // A notification is sent only when a like is switched on, and never
                            // for one's own comment. `sendNotification` also checks this.
                            if (comment.userId != currentUser.uid) sendNotification(db, comment.userId, currentUser, "أعجبه تعليقك في $animeTitle", animeId)
                        } else displayedLikes--
                        toggleInteraction(db, animeId, comment.id, currentUser.uid, true)
                    }
                }
                Spacer(Modifier.width(10.dp))
                // Same flow as the like chip with the roles swapped, except that no notification
                // is sent.
                InteractionChip(if (isDislikedByUser) Icons.Rounded.ThumbDownAlt else Icons.Rounded.ThumbDownOffAlt, displayedDislikes, isDislikedByUser, cleanPink) {
                    if (currentUser != null) {
                        isDislikedByUser = !isDislikedByUser
                        if (isDislikedByUser) {
                            displayedDislikes++
                            if (isLikedByUser) { isLikedByUser = false; displayedLikes-- }
                            // الإنزال لا يرسل إشعارًا
                        } else displayedDislikes--
                        toggleInteraction(db, animeId, comment.id, currentUser.uid, false)
                    }
                }
                Spacer(Modifier.width(10.dp))
                Row(
                    modifier = Modifier.clickable(onClick = onReplyClick),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(3.dp)
                ) {
                    Icon(Icons.Rounded.ChatBubbleOutline, null, modifier = Modifier.size(14.dp), tint = cleanTextSub.copy(alpha = 0.6f))
                    // The reply count comes from the stored `replyCount` field and is hidden at
                    // zero, leaving only the icon.
                    if (comment.replyCount > 0) {
                        Text(comment.replyCount.toString(), color = cleanTextSub.copy(alpha = 0.6f), fontSize = 11.sp, fontWeight = FontWeight.Medium)
                    }
                }
                Spacer(Modifier.weight(1f))
                // The delete icon appears only on the viewer's own comments. The parent passes
                // `isOwner` by comparing the comment's user id with the signed-in uid.
                if (isOwner) {
                    Icon(Icons.Rounded.DeleteOutline, null, modifier = Modifier.size(16.dp).clickable(onClick = onDeleteClick), tint = cleanTextSub.copy(alpha = 0.3f))
                }
            }
        }
    }
}

/**
 * A tappable icon with a count. The count is hidden when zero or below, and both use `activeColor`
 * only while `active` is true.
 */
@Composable
fun InteractionChip(icon: ImageVector, count: Long, active: Boolean, activeColor: Color, onClick: () -> Unit) {
    Row(modifier = Modifier.clickable(onClick = onClick), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(3.dp)) {
        Icon(icon, null, modifier = Modifier.size(15.dp), tint = if (active) activeColor else cleanTextSub.copy(alpha = 0.5f))
        if (count > 0) Text(count.toString(), color = if (active) activeColor else cleanTextSub.copy(alpha = 0.5f), fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Stateless confirm/cancel dialog. The caller decides what confirming deletes and hides the dialog
 * by clearing its own state.
 */
@Composable
fun DeleteConfirmationDialog(onConfirm: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(onDismissRequest = onDismiss, confirmButton = { Button(onClick = onConfirm, colors = ButtonDefaults.buttonColors(containerColor = cleanPink)) { Text("حذف", color = Color.White) } }, dismissButton = { TextButton(onClick = onDismiss) { Text("إلغاء", color = Color.Gray) } }, title = { Text("حذف التعليق", color = Color.White, fontWeight = FontWeight.Bold) }, text = { Text("هل أنت متأكد من حذف هذا التعليق؟", color = Color.LightGray) }, containerColor = cleanCard, shape = RoundedCornerShape(18.dp))
}

/**
 * Centred placeholder shown after loading when there are no top-level comments.
 */
@Composable
fun EmptyCommentsState() {
    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Box(Modifier.size(80.dp).background(cleanAccent.copy(alpha = 0.08f), CircleShape), contentAlignment = Alignment.Center) { Icon(Icons.Rounded.Forum, null, modifier = Modifier.size(36.dp), tint = cleanAccent.copy(alpha = 0.4f)) }
        Spacer(Modifier.height(16.dp))
        Text("لا توجد نقاشات بعد", color = cleanText.copy(alpha = 0.6f), fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(6.dp))
        Text("كن أول من يبدأ النقاش!", color = cleanTextSub.copy(alpha = 0.4f), fontSize = 13.sp)
    }
}

// ═════════════════════════════════════════════════════════════════════════════
// REPLIES SHEET
// ═════════════════════════════════════════════════════════════════════════════
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RepliesSheet(parentComment: Comment, animeId: String, animeTitle: String, onDismiss: () -> Unit, onNavigateToProfile: (String) -> Unit) {
    // Owns the reply list, draft text and reply target for one parent comment and passes them to
    // `RepliesSheetContent` as `MutableState` holders, so that composable can read and change them
    // directly.
    val db = FirebaseFirestore.getInstance()
    val currentUser = FirebaseAuth.getInstance().currentUser
    val replies = remember { mutableStateOf<List<Comment>>(emptyList()) }
    val replyText = remember { mutableStateOf("") }
    // Starts with the parent comment's stored author name, not the live profile name from
    // `rememberUserData`.
    val replyingToName = remember { mutableStateOf(parentComment.userName) }

    // Replies are the documents whose `parentId` equals this comment's id, oldest first, so a
    // thread reads top to bottom. The listener is keyed on the parent id.
    DisposableEffect(parentComment.id) {
        val ref = db.collection("animes").document(animeId).collection("comments")
        val registration = ref.whereEqualTo("parentId", parentComment.id).orderBy("timestamp", Query.Direction.ASCENDING).addSnapshotListener { snap, _ ->
            if (snap != null) replies.value = snap.documents.mapNotNull { d -> d.toObject(Comment::class.java)?.copy(id = d.id) }
        }
        // Closing the sheet removes the listener.
        onDispose { registration.remove() }
    }

    // Dismissing the sheet calls `onDismiss`. The caller clears `repliesFor`, which removes this
    // composable and, through its `DisposableEffect`, the replies listener.
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = Color(0xFF0F0F14), dragHandle = { BottomSheetDefaults.DragHandle() }) {
        RepliesSheetContent(parentComment, animeId, animeTitle, currentUser, onNavigateToProfile, db, replies, replyingToName, replyText)
    }
}
