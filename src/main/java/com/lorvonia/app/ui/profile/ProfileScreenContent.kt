/*
 * Renders a profile screen as a callable Compose object. Invoking it shows a spinner while the
 * shared loading flag is true, and otherwise a scrollable column with a top bar, a header section,
 * a divider and an animated body. State lives in MutableState holders owned by the caller, so the
 * edit toggle here and ProfileContent, which gets the same holders, read and write the same values
 * and recompose together. The navigation callbacks and service objects are handed straight through
 * to ProfileContent, which is built anew each time the animated body recomposes.
 */
package com.lorvonia.app.ui.profile

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorvonia.app.ui.auth.AuthViewModel
import com.lorvonia.app.ui.home.HomeViewModel
import com.lorvonia.app.ui.home.sectionBlue
import com.lorvonia.app.ui.home.softWhite
import com.lorvonia.app.ui.home.sectionPink
import com.lorvonia.app.ui.home.spaceCard
import com.lorvonia.app.ui.home.spaceCardBorder
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore

/**
 * Holds no state of its own. Reading a MutableState's .value inside invoke subscribes the
 * composition to later changes of that holder.
 */
internal class ProfileScreenContent(
    private val isLoading: MutableState<Boolean>,
    private val userIdToFetch: String,
    private val myAdminUid: String,
    private val onBack: () -> Unit,
    private val isMyProfile: Boolean,
    private val isEditing: MutableState<Boolean>,
    private val userData: MutableState<Map<String, Any?>>,
    private val db: FirebaseFirestore,
    private val context: Context,
    private val homeViewModel: HomeViewModel,
    private val onNavigateToAnime: (Int) -> Unit,
    private val onNavigateToFavorites: (String) -> Unit,
    private val currentUser: FirebaseUser,
    private val onNavigateToAdmin: () -> Unit,
    private val viewModel: AuthViewModel,
    private val onLogout: () -> Unit,
    private val isPublicFav: MutableState<Boolean>,
) {
    /**
     * Called like a function from a composable scope. The padding, typically the caller's scaffold
     * insets, is applied only to the loaded column, not to the spinner box.
     */
    @Composable
    operator fun invoke(padding: androidx.compose.foundation.layout.PaddingValues) {
        // Loading replaces the whole layout, so the top bar and its back button are not shown
        // until isLoading turns false.
        if (isLoading.value) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(
                    Modifier.size(30.dp),
                    color = sectionBlue,
                    strokeWidth = 2.dp,
                )
            }
        } else {
            // rememberScrollState keeps the scroll offset across recompositions, such as toggling
            // edit mode, while this branch stays composed. Switching back to the loading branch
            // drops it, so the offset restarts at the top.
            Column(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .padding(padding)
                        .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // statusBarsPadding keeps the bar clear of the system status bar, on top of the
                // outer padding.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A 38 dp circular back button whose whole circle is the click target and
                    // calls onBack directly.
                    Box(
                        Modifier
                            .size(38.dp)
                            .background(spaceCard, CircleShape)
                            .border(1.dp, spaceCardBorder, CircleShape)
                            .clickable(onClick = onBack),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            Icons.Rounded.ArrowBack,
                            null,
                            modifier = Modifier.size(19.dp),
                            tint = softWhite.copy(0.80f),
                        )
                    }
                    // Equal-weight spacers on both sides center the title between the two 38 dp
                    // end slots.
                    Spacer(Modifier.weight(1f))
                    Text(
                        if (isMyProfile) "حسابي" else "الملف الشخصي",
                        color = softWhite,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Black,
                    )
                    Spacer(Modifier.weight(1f))
                    // Only the owner's own profile gets the edit toggle. Other profiles get a
                    // same-sized spacer instead, so the title stays centered.
                    if (isMyProfile) {
                        // Tapping flips isEditing. A pink tint, pink border and a close icon mark
                        // edit mode, while the neutral card colors and a pencil icon show view
                        // mode.
                        Box(
                            Modifier
                                .size(38.dp)
                                .background(
                                    if (isEditing.value) sectionPink.copy(0.12f) else spaceCard,
                                    CircleShape,
                                )
                                .border(
                                    1.dp,
                                    if (isEditing.value) {
                                        sectionPink.copy(0.3f)
                                    } else {
                                        spaceCardBorder
                                    },
                                    CircleShape,
                                )
                                .clickable { isEditing.value = !isEditing.value },
                            contentAlignment = Alignment.Center,
                        ) {
                            Icon(
                                if (isEditing.value) Icons.Default.Close else Icons.Rounded.Edit,
                                null,
                                modifier = Modifier.size(17.dp),
                                tint = if (isEditing.value) sectionPink else softWhite.copy(0.60f),
                            )
                        }
                    } else {
                        // Matches the 38 dp width of the back button, so both sides of the row
                        // balance around the title.
                        Spacer(Modifier.size(38.dp))
                    }
                }
                // Receives the current userData map. Because .value is read here, assigning a new
                // map to userData recomposes the header.
                ProfileHeaderSection(userData.value, userIdToFetch, myAdminUid)
                Spacer(Modifier.height(24.dp))
                HorizontalDivider(
                    Modifier.padding(horizontal = 16.dp),
                    thickness = 0.5.dp,
                    color = spaceCardBorder,
                )
                Spacer(Modifier.height(20.dp))
                // Keyed on isEditing.value, so each toggle cross-fades the old and new body over
                // 250 ms, with both fades running at once. The lambda's editing argument is the
                // state for each side of the transition. During the animation the outgoing side
                // still gets the old value while isEditing.value already holds the new one, so the
                // argument is passed on rather than re-reading isEditing. ProfileContent is then
                // invoked with this AnimatedContent scope and that flag.
                AnimatedContent(
                    isEditing.value,
                    transitionSpec = {
                        fadeIn(tween(250)) togetherWith fadeOut(tween(250))
                    },
                    label = "content",
                ) { editing ->
                    ProfileContent(
                        isMyProfile,
                        db,
                        userIdToFetch,
                        context,
                        userData,
                        isEditing,
                        homeViewModel,
                        onNavigateToAnime,
                        onNavigateToFavorites,
                        currentUser,
                        myAdminUid,
                        onNavigateToAdmin,
                        viewModel,
                        onLogout,
                        isPublicFav,
                    )(this, editing)
                }
            }
        }
    }
}
