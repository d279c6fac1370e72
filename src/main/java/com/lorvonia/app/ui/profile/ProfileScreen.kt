/*
 * Shows a user's profile built from the Firestore document users/{uid}, along with the parts it is
 * made of: a header with photo, name and handle, an edit form, a favourites privacy card, a row of
 * favourite posters, an admin shortcut and social-link tiles. ProfileScreen picks the uid, which
 * is either the viewed user's or the signed-in user's. It keeps one snapshot listener on that
 * document while the uid stays the same and copies each snapshot into remembered state. That state
 * and the callbacks go to ProfileScreenContent, whose result is then called with the Scaffold's
 * padding. The smaller composables take plain values and callbacks and never touch Firestore
 * themselves.
 */
package com.lorvonia.app.ui.profile

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material.icons.rounded.Email
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.LockOpen
import androidx.compose.material.icons.rounded.PlayCircle
import androidx.compose.material.icons.rounded.Send
import androidx.compose.material.icons.rounded.Verified
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.ui.auth.AuthViewModel
import com.lorvonia.app.ui.favorites.rememberFavorites
import com.lorvonia.app.ui.home.HomeViewModel
import com.lorvonia.app.ui.home.deepSpace
import com.lorvonia.app.ui.home.sectionBlue
import com.lorvonia.app.ui.home.sectionGreen
import com.lorvonia.app.ui.home.sectionPink
import com.lorvonia.app.ui.home.sectionYellow
import com.lorvonia.app.ui.home.softWhite
import com.lorvonia.app.ui.home.spaceCard
import com.lorvonia.app.ui.home.spaceCardBorder
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

/**
 * The signed-in user's own profile (viewedUserId null) or another user's. users/{uid} is listened
 * to, so the header and the privacy card follow every write.
 */
@Composable
fun ProfileScreen(
    viewedUserId: String?,
    viewModel: AuthViewModel,
    homeViewModel: HomeViewModel,
    onLogout: () -> Unit,
    onNavigateToAdmin: () -> Unit,
    onNavigateToAnime: (Int) -> Unit,
    onNavigateToFavorites: (String) -> Unit,
    onBack: () -> Unit
) {
    // With no signed-in user the screen returns before any state or listener is created, and
    // nothing is drawn.
    val currentUser = FirebaseAuth.getInstance().currentUser ?: return
    val db = FirebaseFirestore.getInstance()
    val context = LocalContext.current
    // A null viewedUserId means the signed-in user's own document. Passing one's own uid
    // explicitly also counts as one's own profile below.
    val userIdToFetch = viewedUserId ?: currentUser.uid
    val isMyProfile = userIdToFetch == currentUser.uid
    // The admin account, the uid the admin route checks
    val myAdminUid = "ADMIN_UID_PLACEHOLDER"

    // These holders are remembered without a key, so they survive a change of viewed user and keep
    // the old values until the new listener's first snapshot replaces them. isPublicFav starts
    // true, which is the same default used when the field is missing.
    val isLoading = remember { mutableStateOf(true) }
    val isEditing = remember { mutableStateOf(false) }
    val userData = remember { mutableStateOf<Map<String, Any?>>(emptyMap()) }
    val isPublicFav = remember { mutableStateOf(true) }

    // Keyed on the uid, so when the uid changes the old registration is disposed and a new
    // listener is attached to the new document.
    DisposableEffect(userIdToFetch) {
        val registration = db.collection("users").document(userIdToFetch).addSnapshotListener { snapshot, _ ->
            userData.value = snapshot?.data ?: emptyMap()
            // A document without isFavoritesPublic counts as public.
            isPublicFav.value = snapshot?.getBoolean("isFavoritesPublic") ?: true
            // Loading ends at the first callback, whether it carried data, no document or an
            // error.
            isLoading.value = false
        }
        // Removing the registration stops snapshot callbacks from writing into this state after
        // the screen leaves composition or the uid changes.
        onDispose { registration.remove() }
    }

    // ProfileScreenContent receives the state holders themselves, not their values, so it can read
    // and write them. The function it returns is then called with the Scaffold's inner padding.
    Scaffold(containerColor = deepSpace) { padding ->
        ProfileScreenContent(
            isLoading, userIdToFetch, myAdminUid, onBack, isMyProfile, isEditing, userData, db, context,
            homeViewModel, onNavigateToAnime, onNavigateToFavorites, currentUser, onNavigateToAdmin, viewModel,
            onLogout, isPublicFav
        )(padding)
    }
}

/** Photo, name and username; the admin account carries a badge. */
@Composable
fun ProfileHeaderSection(userData: Map<String, Any?>, userId: String, myAdminUid: String) {
    // A missing username becomes "", which hides the @handle line below.
    val username = userData["username"]?.toString() ?: ""
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        // With no photoUrl the model is null and no image loads, so the 96 dp circle shows only
        // the spaceCard fill and its half-transparent blue ring. clip comes before background, so
        // the fill is circular too.
        AsyncImage(
            model = userData["photoUrl"]?.toString(),
            contentDescription = null,
            modifier = Modifier
                .size(96.dp)
                .clip(CircleShape)
                .background(spaceCard)
                .border(2.dp, sectionBlue.copy(0.5f), CircleShape),
            contentScale = ContentScale.Crop
        )
        Spacer(Modifier.height(12.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(userData["displayName"]?.toString() ?: "", color = softWhite, fontSize = 20.sp, fontWeight = FontWeight.Black)
            // The verified badge depends only on the uid matching myAdminUid, not on any field of
            // the document.
            if (userId == myAdminUid) {
                Spacer(Modifier.width(6.dp))
                Icon(Icons.Rounded.Verified, null, modifier = Modifier.size(18.dp), tint = sectionBlue)
            }
        }
        if (username.isNotEmpty()) {
            // For example, username "sora" is shown as "@sora" at half opacity.
            Text("@$username", color = softWhite.copy(0.5f), fontSize = 13.sp)
        }
    }
}

/** The edit form: name and photo link, handed to onSave together. */
@Composable
fun EditProfileSection(name: String, photoUrl: String, onSave: (String, String) -> Unit) {
    // Both fields are seeded once from the arguments. remember has no key, so later changes to
    // name or photoUrl do not reset text the user is editing.
    val newName = remember { mutableStateOf(name) }
    val newPhoto = remember { mutableStateOf(photoUrl) }
    val colors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = softWhite,
        unfocusedTextColor = softWhite,
        focusedBorderColor = sectionBlue,
        unfocusedBorderColor = spaceCardBorder
    )
    Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        OutlinedTextField(
            newName.value, { newName.value = it }, Modifier.fillMaxWidth(),
            label = { Text("الاسم") }, singleLine = true, shape = RoundedCornerShape(12.dp), colors = colors
        )
        OutlinedTextField(
            newPhoto.value, { newPhoto.value = it }, Modifier.fillMaxWidth(),
            label = { Text("رابط الصورة") }, singleLine = true, shape = RoundedCornerShape(12.dp), colors = colors
        )
        Button(
            onClick = { onSave(newName.value, newPhoto.value) },
            modifier = Modifier.fillMaxWidth().height(50.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = sectionBlue)
        ) {
            Text("حفظ", fontWeight = FontWeight.Bold)
        }
    }
}

/** Whether the favourites are public; only the owner gets the switch. */
@Composable
fun PrivacyToggleCard(isPublic: Boolean, isMyProfile: Boolean, onToggle: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(spaceCard)
            .border(1.dp, spaceCardBorder, RoundedCornerShape(14.dp))
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // An open lock in green when public, a closed lock in pink when private.
        Icon(
            if (isPublic) Icons.Rounded.LockOpen else Icons.Rounded.Lock, null,
            modifier = Modifier.size(20.dp), tint = if (isPublic) sectionGreen else sectionPink
        )
        Spacer(Modifier.width(12.dp))
        Text(
            if (isPublic) "المفضلة عامة" else "المفضلة خاصة",
            color = softWhite, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f)
        )
        // Visitors see the state but get no control over it.
        if (isMyProfile) {
            // The new checked value is dropped and onToggle decides what happens. The switch only
            // moves once the caller passes a different isPublic.
            Switch(checked = isPublic, onCheckedChange = { onToggle() })
        }
    }
}

/** The user's favourites as a row of posters; "عرض الكل" opens the favourites screen. */
@Composable
fun FavoritesSection(
    homeViewModel: HomeViewModel,
    userId: String,
    onNavigateToAnime: (Int) -> Unit,
    onNavigateToFavorites: (String) -> Unit
) {
    // The list is read during composition, so this section draws whatever rememberFavorites holds
    // for this uid at that moment.
    val favorites = rememberFavorites(userId, homeViewModel).value
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Rounded.Favorite, null, modifier = Modifier.size(18.dp), tint = sectionPink)
            Spacer(Modifier.width(8.dp))
            Text("المفضلة", color = softWhite, fontSize = 15.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            Text(
                "عرض الكل", color = sectionBlue, fontSize = 12.sp,
                modifier = Modifier.clickable { onNavigateToFavorites(userId) }
            )
        }
        Spacer(Modifier.height(12.dp))
        // An empty list shows a message instead of an empty row.
        if (favorites.isEmpty()) {
            Text("لا توجد أعمال في المفضلة", color = softWhite.copy(0.5f), fontSize = 12.sp)
        } else {
            // Built once per composition from the current list; the row below calls it for each
            // index.
            val itemContent = FavoritesItemContent(favorites, onNavigateToAnime)
            // Each item's key is its Anime id, taken by casting the list element, so a poster
            // keeps its slot when the list reorders. Compose's lazy lists reject two items with
            // the same key.
            LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // The card class is called as the composable it is (a function value would miss its composer)
                items(
                    favorites.size,
                    ItemKeyAdapter({ (it as Anime).id }, favorites),
                    ItemContentTypeAdapter(NullContentType, favorites)
                ) { itemContent(this, it) }
            }
        }
    }
}

/** Shown on the admin account's own profile: opens the admin panel. */
@Composable
fun AdminCard(onClick: () -> Unit) {
    // clip comes before clickable, so the ripple stays inside the rounded corners. clickable comes
    // before padding, so the whole card, padding included, is the touch target.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(sectionBlue.copy(0.08f))
            .border(1.dp, sectionBlue.copy(0.25f), RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.Default.AdminPanelSettings, null, modifier = Modifier.size(22.dp), tint = sectionBlue)
        Spacer(Modifier.width(12.dp))
        Text("لوحة التحكم", color = softWhite, fontSize = 14.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
        Icon(Icons.Rounded.ChevronLeft, null, tint = softWhite.copy(0.4f))
    }
}

// The app's channels: no address of its own is given, so these open the services themselves
private const val YOUTUBE_URL = "https://www.youtube.com/"
private const val TELEGRAM_URL = "https://t.me/"
private const val CONTACT_EMAIL = "mailto:"

/**
 * Three equal-width tiles, one per channel, each taking a third of the row through weight(1f). The
 * context is read here once and handed to the open helpers.
 */
@Composable
fun SocialMediaSection() {
    val context = LocalContext.current
    Column {
        Text("تابعنا", color = softWhite, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(12.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            SocialLink("يوتيوب", Icons.Rounded.PlayCircle, Color(0xFFFF0000), Modifier.weight(1f)) { openYoutube(context) }
            SocialLink("تيليجرام", Icons.Rounded.Send, Color(0xFF229ED9), Modifier.weight(1f)) { openTelegram(context) }
            SocialLink("راسلنا", Icons.Rounded.Email, sectionYellow, Modifier.weight(1f)) { sendEmail(context) }
        }
    }
}

@Composable
private fun SocialLink(label: String, icon: ImageVector, color: Color, modifier: Modifier, onClick: () -> Unit) {
    // Uses the same modifier order as AdminCard: the fill and border are the tile colour at 8% and
    // 25%, and the padded area is clickable.
    Column(
        modifier
            .clip(RoundedCornerShape(14.dp))
            .background(color.copy(0.08f))
            .border(1.dp, color.copy(0.25f), RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(icon, null, modifier = Modifier.size(22.dp), tint = color)
        Spacer(Modifier.height(6.dp))
        Text(label, color = softWhite, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Opens the URL with ACTION_VIEW, so any app that handles it may respond.
 */
private fun openYoutube(context: Context) = context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(YOUTUBE_URL)))

private fun openTelegram(context: Context) = context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(TELEGRAM_URL)))

/**
 * ACTION_SENDTO with a mailto: URI is answered only by apps that handle mail.
 */
private fun sendEmail(context: Context) = context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(CONTACT_EMAIL)))
