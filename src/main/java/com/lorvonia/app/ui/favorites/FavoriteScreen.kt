/*
 * Favourites grid for the signed-in user or for someone else. rememberFavorites picks the source
 * by comparing userId with FirebaseAuth's current uid and returns a State. FavoriteScreen repeats
 * that comparison to choose the title and to offer "حذف الكل" only on the user's own list. Posters
 * appear three to a row, and each one opens onAnimeClick.
 */
package com.lorvonia.app.ui.favorites

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.lorvonia.app.core.di.AppContainer
import com.lorvonia.app.core.network.Resource
import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.ui.home.HomeViewModel
import com.lorvonia.app.ui.home.deepSpace
import com.lorvonia.app.ui.home.sectionPink
import com.lorvonia.app.ui.home.softWhite
import com.lorvonia.app.ui.home.spaceCard
import com.google.firebase.auth.FirebaseAuth

/**
 * A user's favourites from users/{uid}/my_favorites: the signed-in user's (userId null or their own)
 * live through HomeViewModel, another user's read once through the favourites repository.
 */
@Composable
internal fun rememberFavorites(userId: String?, viewModel: HomeViewModel): State<List<Anime>> {
    // Collected on every call, even when another user's list is returned instead.
    val own = viewModel.favoriteAnime.collectAsState()
    // With nobody signed in, currentUser?.uid is null, so any non-null userId takes the other-user
    // path.
    if (userId == null || userId == FirebaseAuth.getInstance().currentUser?.uid) return own
    // The state starts as an empty list. A change of userId cancels the running collection and
    // starts a new one for the new id.
    return produceState(emptyList(), userId) {
        // Only Resource.Success updates the value. Loading and Error keep the last list shown,
        // which stays empty until the first success.
        AppContainer.favoriteRepository.getFavorites(userId).collect { if (it is Resource.Success) value = it.data }
    }
}

/**
 * The favourites grid, the signed-in user's (userId null) or another user's; a poster opens Detail.
 * On the own list "حذف الكل" removes them all.
 */
@Composable
fun FavoriteScreen(userId: String?, viewModel: HomeViewModel, onBack: () -> Unit, onAnimeClick: (Anime) -> Unit) {
    val favorites = rememberFavorites(userId, viewModel).value
    // Same test as in rememberFavorites, so the title and the delete button agree with the data
    // source.
    val isMine = userId == null || userId == FirebaseAuth.getInstance().currentUser?.uid

    Column(Modifier.fillMaxSize().background(deepSpace).statusBarsPadding()) {
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack, content = FavoriteScreenSlots.backIcon)
            Text(
                if (isMine) "مفضلتي" else "المفضلة", color = softWhite, fontSize = 18.sp,
                fontWeight = FontWeight.Black, modifier = Modifier.weight(1f)
            )
            // The delete-all button appears only on the user's own list and only while that list
            // has entries.
            if (isMine && favorites.isNotEmpty()) {
                // Calls toggleFavorite once for each anime in the list captured by this
                // composition.
                TextButton(
                    onClick = { favorites.forEach { viewModel.toggleFavorite(it) } },
                    colors = ButtonDefaults.textButtonColors(contentColor = sectionPink),
                    content = FavoriteScreenSlots.deleteAllContent
                )
            }
        }
        // Also reached while another user's list is still empty, before its first successful
        // result.
        if (favorites.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("لا توجد أعمال في المفضلة", color = softWhite.copy(0.5f), fontSize = 14.sp)
            }
        } else {
            LazyVerticalGrid(
                GridCells.Fixed(3),
                contentPadding = PaddingValues(12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Anime ids are the grid keys, so two entries with the same id would be rejected
                // by the lazy grid.
                items(favorites, key = { it.id }) { anime ->
                    Column(Modifier.clip(RoundedCornerShape(12.dp)).background(spaceCard).clickable { onAnimeClick(anime) }) {
                        // aspectRatio(0.7f) sets the height to the width divided by 0.7, so a 105
                        // dp wide cell gives a 150 dp poster.
                        AsyncImage(
                            model = anime.posterUrl, contentDescription = null,
                            modifier = Modifier.fillMaxWidth().aspectRatio(0.7f), contentScale = ContentScale.Crop
                        )
                        // One line only; long titles end in an ellipsis.
                        Text(
                            anime.title, color = softWhite, fontSize = 11.sp, fontWeight = FontWeight.SemiBold,
                            maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(horizontal = 7.dp, vertical = 6.dp)
                        )
                    }
                }
            }
        }
    }
}
