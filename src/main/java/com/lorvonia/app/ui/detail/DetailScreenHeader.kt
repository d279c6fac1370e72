/*
 * Draws the top of the anime detail screen as a 460dp stack of layers: the cover image, two
 * gradient overlays, a row with back and favourite buttons, a centered poster card with an accent
 * glow, and a bottom block with a logo or title, info chips and a star rating. A
 * DetailScreenHeader is built from the anime, accent color, callbacks and HomeViewModel, and is
 * then called as a composable. Everything it shows is read from those constructor values. Its only
 * outward actions are onBack and viewModel.toggleFavorite, and the favourite look changes only
 * when a new header is built with a new isFavorite.
 */
package com.lorvonia.app.ui.detail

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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material.icons.rounded.StarBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.lorvonia.app.borderModifier
import com.lorvonia.app.clipModifier
import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.ui.home.HomeViewModel
import com.lorvonia.app.ui.home.cleanTextSub
import com.lorvonia.app.ui.home.deepSpace
import com.lorvonia.app.ui.home.sectionBlue
import com.lorvonia.app.ui.home.sectionPink
import com.lorvonia.app.ui.home.sectionYellow
import com.lorvonia.app.ui.home.softWhite

/**
 * Renders the detail header for one Anime. All display state is fixed by the constructor
 * arguments.
 */
class DetailScreenHeader(
    private val updatedAnime: Anime,
    private val accentColor: Color,
    private val onBack: () -> Unit,
    private val isFavorite: Boolean,
    private val viewModel: HomeViewModel,
) {
    /**
     * As an operator, invoke lets a built header be called like a function, header(scope), from
     * inside a lazy list item. Each composition reads only the constructor values, so showing
     * fresh data takes a new DetailScreenHeader instance.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        // Children of this Box draw in order, later ones on top: background image, shading,
        // buttons, poster card, then title block.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(460.dp)
        ) {
            // Header background prefers the wide cover and falls back to the poster when the cover
            // is blank. The poster is also drawn separately as the centered card below.
            AsyncImage(
                model = if (updatedAnime.coverUrl.isNotBlank()) updatedAnime.coverUrl
                else updatedAnime.posterUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )

            // Darkens the top so the round buttons stay readable. The last stop is fully opaque
            // deepSpace, so the header's bottom edge blends into the screen background.
            Box(
                Modifier.fillMaxSize().background(
                    Brush.verticalGradient(
                        0f to Color.Black.copy(0.55f),
                        0.30f to Color.Black.copy(0.3f),
                        0.70f to deepSpace.copy(0.75f),
                        1f to deepSpace
                    )
                )
            )

            // Faint accent tint from the center that fades to transparent toward the edges.
            Box(
                Modifier.fillMaxSize().background(
                    Brush.radialGradient(
                        listOf(
                            accentColor.copy(0.08f),
                            Color.Transparent
                        )
                    )
                )
            )

            // statusBarsPadding keeps the buttons below the status bar, since the header starts at
            // the top edge.
            Row(
                Modifier.fillMaxWidth().statusBarsPadding().padding(
                    horizontal = 16.dp,
                    vertical = 12.dp
                ),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Back button: a 38dp circle with a half-transparent black fill and a faint white
                // border. clickable comes after size, background and border, so the whole 38dp
                // circle is the tap target, and a tap only calls onBack.
                Box(
                    Modifier
                        .size(38.dp)
                        .background(Color.Black.copy(0.5f), CircleShape)
                        .border(1.dp, Color.White.copy(0.1f), CircleShape)
                        .clickable { onBack() },
                    Alignment.Center
                ) {
                    // White ArrowForward at 19dp with no content description, centered in the 38dp
                    // circle by the Box's Alignment.Center argument, which leaves 9.5dp of space
                    // on each side.
                    Icon(
                        Icons.Rounded.ArrowForward,
                        null,
                        Modifier.size(19.dp),
                        Color.White
                    )
                }
                // isFavorite comes from HomeViewModel.favoriteAnime in DetailScreen, so the heart
                // follows toggleFavorite once the favourites store answers.
                Box(
                    Modifier
                        .size(38.dp)
                        .background(
                            if (isFavorite) sectionPink.copy(0.2f)
                            else Color.Black.copy(0.5f), CircleShape
                        )
                        .border(
                            1.dp,
                            if (isFavorite) sectionPink.copy(0.5f)
                            else Color.White.copy(0.1f), CircleShape
                        )
                        .clickable { viewModel.toggleFavorite(updatedAnime) },
                    Alignment.Center
                ) {
                    // The same isFavorite value picks the fill, the border and this icon, so all
                    // three switch together. A favourite shows a pink filled heart on a
                    // pink-tinted circle, and anything else shows a white outline heart on black.
                    // A tap only asks the view model to toggle, and this header never changes its
                    // own look.
                    Icon(
                        if (isFavorite) Icons.Rounded.Favorite else Icons.Rounded.FavoriteBorder, null,
                        Modifier.size(19.dp),
                        if (isFavorite) sectionPink else Color.White
                    )
                }
            }

            // Poster
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .offset(y = 10.dp)
            ) {
                // Accent glow under the poster, pushed 8dp past its bottom edge so it shows
                // beneath the card. It comes before the card, so the card covers its upper part.
                Box(
                    Modifier
                        .width(140.dp)
                        .height(30.dp)
                        .align(Alignment.BottomCenter)
                        .offset(y = 8.dp)
                        .background(
                            Brush.radialGradient(
                                listOf(
                                    accentColor.copy(0.4f),
                                    Color.Transparent
                                )
                            )
                        )
                )

                // The shadow shape uses 18.dp corners, the same figure passed as 18f here and to
                // clipModifier.
                Box(
                    modifier = borderModifier(
                        18f,
                        Modifier
                            .width(150.dp)
                            .height(220.dp)
                            .shadow(
                                24.dp,
                                RoundedCornerShape(18.dp),
                                spotColor = accentColor.copy(0.5f)
                            )
                            .clipModifier(18f),
                        1.5.dp,
                        accentColor.copy(0.4f)
                    )
                ) {
                    // Cropped to fill the 150 by 220dp card, so a poster with another aspect ratio
                    // loses its edges instead of showing bars. Unlike the background, this image
                    // always uses posterUrl and never falls back to coverUrl.
                    AsyncImage(
                        model = updatedAnime.posterUrl,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                    // Shades only the bottom 30% of the poster, reaching 0.3 black at the edge.
                    Box(
                        Modifier.fillMaxSize().background(
                            Brush.verticalGradient(
                                0f to Color.Transparent,
                                0.7f to Color.Transparent,
                                1f to Color.Black.copy(0.3f)
                            )
                        )
                    )
                }
            }

            // Title & Info
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A logo image replaces the text title. The title shows only when logoUrl is null
                // or empty.
                if (!updatedAnime.logoUrl.isNullOrEmpty()) {
                    // ContentScale.Fit keeps the logo's aspect ratio and never crops it. For
                    // example, in a column 360dp wide after padding, the box is 216 by 44dp. A 4:1
                    // logo would need 54dp of height at full width, so it is limited by height and
                    // drawn at 176 by 44dp.
                    AsyncImage(
                        model = updatedAnime.logoUrl,
                        contentDescription = null,
                        modifier = Modifier.height(44.dp).fillMaxWidth(0.6f),
                        contentScale = ContentScale.Fit
                    )
                } else {
                    // Fallback title is capped at two lines and ends in an ellipsis when longer.
                    Text(
                        text = updatedAnime.title,
                        color = Color.White,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Black,
                        textAlign = TextAlign.Center,
                        lineHeight = 28.sp,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                // spacedBy with CenterHorizontally keeps the chips centered as a group whatever
                // their count.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(
                        6.dp,
                        Alignment.CenterHorizontally
                    ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The category chip is always shown, even when blank. Year and quality chips
                    // appear only when non-blank.
                    InfoChip(updatedAnime.category, accentColor)
                    // The year chip uses the neutral cleanTextSub color, while the category chip
                    // takes the accent color. A blank year leaves no chip at all, and spacedBy
                    // only puts gaps between chips that exist.
                    if (updatedAnime.year.isNotBlank()) InfoChip(
                        updatedAnime.year,
                        cleanTextSub
                    )
                    // The quality chip is tinted sectionBlue. When year and quality are both
                    // blank, the row holds only the category chip, which stays centered.
                    if (updatedAnime.quality.isNotBlank()) InfoChip(
                        updatedAnime.quality,
                        sectionBlue
                    )
                }
                // This row sets only the spacing between its children. It is centered because the
                // parent Column uses CenterHorizontally. The stars and the score text both read
                // updatedAnime.rating, so they always agree.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Rating is out of 10 and each of the five stars covers 2 points. Star i is
                    // filled when rating / 2 > i, so a half step rounds up: rating 7 gives 3.5 and
                    // fills stars 0 through 3 (four stars), rating 6 gives 3.0 and fills three,
                    // and rating 0 fills none.
                    repeat(5) { i ->
                        Icon(
                            if ((updatedAnime.rating / 2f) > i) Icons.Rounded.Star else Icons.Rounded.StarBorder,
                            null,
                            Modifier.size(15.dp),
                            if ((updatedAnime.rating / 2f) > i) sectionYellow else sectionYellow.copy(
                                0.3f
                            )
                        )
                    }
                    // spacedBy(4.dp) also puts gaps on both sides of this Spacer. The space
                    // between the last star and the score is therefore 4 + 4 + 4 = 12dp, against
                    // 4dp between stars.
                    Spacer(Modifier.width(4.dp))
                    // Shows the raw rating next to the stars, so a halved value such as 3.5 stars
                    // still reads as the full score.
                    Text(
                        "${updatedAnime.rating} / 10",
                        color = softWhite.copy(0.7f),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium
                    )
                }

            }
        }

    }
}
