/*
 * Looks up the users collection for a document whose username field equals the entered name, and
 * if none exists writes the signed-in user's profile under their uid, closes the setup and
 * navigates home. Every outcome goes back through the passed MutableState holders, and
 * isCheckingUsername stays true from the start of the lookup until the end.
 */
package com.lorvonia.app.ui.auth

import androidx.compose.runtime.MutableState
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

suspend fun checkUsername(
    db: FirebaseFirestore,
    auth: FirebaseAuth,
    onNavigateToHome: () -> Unit,
    isCheckingUsername: MutableState<Boolean>,
    username: MutableState<String>,
    showUsernameSetup: MutableState<Boolean>,
    usernameError: MutableState<String?>,
    isUsernameAvailable: MutableState<Boolean>
) {
    isCheckingUsername.value = true
    try {
        val query = db.collection("users").whereEqualTo("username", username.value).get().await()
    
        // Any existing document with exactly this username counts as taken.
        if (!query.isEmpty) {
            usernameError.value = "هذا اليوزر محجوز بالفعل، جرب غيره!"
            isUsernameAvailable.value = false
        } else {
            // With no signed-in user nothing is written, and the setup stays open with no error
            // message.
            auth.currentUser?.let { user ->
                val userMap = mapOf(
                    "uid" to user.uid,
                    "displayName" to (user.displayName ?: "مستخدم فرايبو"),
                    "username" to username.value,
                    "photoUrl" to (user.photoUrl?.toString() ?: "https://images.example/default-avatar.jpg"),
                    "email" to user.email,
                    "followersCount" to 0L,
                    "followingCount" to 0L,
                    "isFavoritesPublic" to true,
                    "isFollowersPublic" to true
                )
                // Keying by uid means a repeat call replaces the same profile document, resetting
                // both counts to 0.
                db.collection("users").document(user.uid).set(userMap).await()
                showUsernameSetup.value = false
                onNavigateToHome()
            }
        }
    } catch (e: Exception) {
        // A failed query or write, for example with no connection, is shown and setup stays open.
        usernameError.value = e.localizedMessage
        isUsernameAvailable.value = false
    }
    isCheckingUsername.value = false
}
