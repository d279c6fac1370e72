/*
 * Renders one favorite anime as a 95 dp poster card, and is written as the composable item lambda
 * a lazy list calls with its item scope and an index. The index selects an entry from the list
 * passed at construction. The card shows the cropped poster above a one-line title. Tapping it
 * passes the anime's id to the navigation callback.
 */
package com.lorvonia.app.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorvonia.app.clipModifier
import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.ui.home.softWhite
import com.lorvonia.app.ui.home.spaceCard
import coil.compose.AsyncImage

class FavoritesItemContent(
    private val items: List<Anime>,
    private val onNavigateToAnime: (Int) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: androidx.compose.foundation.lazy.LazyItemScope, index: Int) {
        // An index outside 0 until items.size throws, so the caller's item count must match this
        // same list.
        val anime = items[index]
        // clickable comes last in the chain, so the whole card is the tap target, and it reports
        // anime.id rather than the list index.
        Box(
            modifier = Modifier
                .width(95.dp)
                .clipModifier(12f)
                .background(spaceCard)
                .clickable { onNavigateToAnime(anime.id) },
            contentAlignment = Alignment.TopStart
        ) {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // The poster is a fixed 130 dp tall and cropped to the card width. Only its top
                // corners are rounded, so it sits flush with the card's top edge. A null
                // contentDescription leaves the image unlabeled, and the title carries the name.
                AsyncImage(
                    model = anime.posterUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .height(130.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)),
                    contentScale = ContentScale.Crop
                )
                // Long titles are cut to one line ending in an ellipsis, so every card keeps the
                // same height.
                Text(
                    text = anime.title,
                    modifier = Modifier.padding(horizontal = 7.dp, vertical = 6.dp),
                    color = softWhite,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.End,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}
