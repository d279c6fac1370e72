/*
 * Draws the profile body for one user, switching between an edit form and a read-only view
 * according to the AnimatedContent target it is invoked with. Shared MutableState holders tie it
 * to its caller: isEditingState is cleared after a successful save, and isPublicFavState drives
 * both the privacy card and whether favourites are shown. All writes go straight to the
 * users/{userIdToFetch} document in Firestore. Owner-only parts (editing, logout) are gated by
 * isMyProfile, and the admin card also needs a uid match.
 */
package com.lorvonia.app.ui.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ExitToApp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorvonia.app.ui.auth.AuthViewModel
import com.lorvonia.app.ui.home.HomeViewModel
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore

/**
 * Bundles every input the profile body needs, so one instance can be invoked for each
 * AnimatedContent target.
 */
internal class ProfileContent(
    private val isMyProfile: Boolean,
    private val db: FirebaseFirestore,
    private val userIdToFetch: String,
    private val context: Context,
    private val userDataState: MutableState<Map<String, Any?>>,
    private val isEditingState: MutableState<Boolean>,
    private val homeViewModel: HomeViewModel,
    private val onNavigateToAnime: (Int) -> Unit,
    private val onNavigateToFavorites: (String) -> Unit,
    private val currentUser: FirebaseUser?,
    private val myAdminUid: String,
    private val onNavigateToAdmin: () -> Unit,
    private val viewModel: AuthViewModel,
    private val onLogout: () -> Unit,
    private val isPublicFavState: MutableState<Boolean>
) {

    /**
     * As an invoke operator, an instance can be called like a composable function with the
     * AnimatedContent scope and target state.
     */
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        targetState: Boolean
    ) {

        // The content key from AnimatedContent is used instead of isEditingState.value, so the
        // outgoing and incoming panes each render the state they were created for during the
        // transition.
        val isEditing: Boolean = targetState

        // Editing someone else's profile is never offered. If isEditing is true without
        // isMyProfile, the read-only view is shown instead.
        if (isEditing && isMyProfile) {

            // A null map, a missing key or a null value all become "", so the form opens with
            // empty fields rather than failing.
            val name = userDataState.value?.get("displayName")?.toString() ?: ""
            // Uses the same fallback as name: a missing or null photoUrl opens the form with an
            // empty field.
            val pfp = userDataState.value?.get("photoUrl")?.toString() ?: ""

            // The save callback writes both fields in a single update to the viewed user's
            // document. This branch needs isMyProfile, so that document is the signed-in user's
            // own.
            EditProfileSection(
                name,
                pfp,
                { newName: String, newPfp: String ->
                    db.collection("users")
                        .document(userIdToFetch)
                        .update(mapOf("displayName" to newName, "photoUrl" to newPfp))
                        .addOnSuccessListener {
                            Toast.makeText(context, "تم الحفظ", Toast.LENGTH_SHORT).show()
                            // Edit mode is left only when the write succeeds. No failure listener
                            // is attached, so a failed update keeps the form open and shows no
                            // message.
                            isEditingState.value = false
                        }
                }
            )

        } else {

            // Only horizontal padding is set here; the vertical gaps come from the spacers between
            // sections.
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The toggle callback is always passed; isMyProfile goes to the card alongside it.
                PrivacyToggleCard(
                    isPublicFavState.value,
                    isMyProfile,
                    {
                        // The card flips at once and Firestore gets the new setting.
                        isPublicFavState.value = !isPublicFavState.value
                        // The value is read after the flip, so Firestore receives the new setting
                        // rather than the old one.
                        db.collection("users").document(userIdToFetch)
                            .update("isFavoritesPublic", isPublicFavState.value)
                    }
                )

                // run only groups the block and adds no scope that the code uses.
                run {

                    // Favorites are hidden from visitors when the list is private, but the owner
                    // always sees them.
                    if (isPublicFavState.value || isMyProfile) {

                        // The spacer sits inside the condition so that no blank gap is left when
                        // the section is hidden.
                        Spacer(modifier = Modifier.height(20.dp))

                        // Gets the viewed user's id, which may differ from the signed-in user's.
                        FavoritesSection(
                            homeViewModel,
                            userIdToFetch,
                            onNavigateToAnime,
                            onNavigateToFavorites
                        )
                    }

                }

                run {

                    // A null currentUser yields a null uid, which never equals the String
                    // myAdminUid, so signed-out users never see the admin card.
                    if (isMyProfile && currentUser?.uid == myAdminUid) {

                        Spacer(modifier = Modifier.height(20.dp))

                        AdminCard(
                            onNavigateToAdmin
                        )

                    }

                }

                // This gap and the social section below appear for every visitor.
                Spacer(modifier = Modifier.height(20.dp))

                SocialMediaSection()

                run {

                    // Visitors never get a logout button.
                    if (isMyProfile) {

                        Spacer(modifier = Modifier.height(20.dp))

                        // Logout button: tinted, rounded and outlined
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(14.dp))
                                .background(Color(0xFFFF3B30).copy(alpha = 0.07f))
                                .border(
                                    1.dp,
                                    Color(0xFFFF3B30).copy(alpha = 0.2f),
                                    RoundedCornerShape(14.dp)
                                )
                                // Raises the app's sign-out dialog, which signs out on confirm
                                .clickable(onClick = onLogout)
                                .padding(vertical = 16.dp),
                            contentAlignment = Alignment.Center
                        ) {

                            Row(
                                modifier = Modifier,
                                horizontalArrangement = Arrangement.spacedBy(10.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {

                                // No content description is set, since the text beside the icon
                                // names the action.
                                Icon(
                                    imageVector = Icons.Rounded.ExitToApp,
                                    contentDescription = null,
                                    modifier = Modifier.size(18.dp),
                                    tint = Color(0xFFFF3B30)
                                )

                                Text(
                                    text = "تسجيل الخروج",
                                    color = Color(0xFFFF3B30),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.SemiBold
                                )

                            }

                        }

                    }

                }

                // This 90dp gap ends every read-only view, whichever of the sections above were
                // shown.
                Spacer(modifier = Modifier.height(90.dp))

            }

        }

    }

}
