/*
 * Draws one tappable poster card for an Anime: a fixed-width column holding a cropped poster, a
 * darkening gradient, a centered play badge and the title pinned to the bottom. The CardThemeType
 * argument picks a single accent color that tints both the poster border and the play badge. The
 * card keeps no state of its own and renders only from its arguments, and a tap anywhere on the
 * poster calls onClick.
 */
package com.lorvonia.app.ui.home.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import androidx.compose.foundation.shape.RoundedCornerShape
import com.lorvonia.app.clipModifier
import com.lorvonia.app.domain.model.Anime

import coil.compose.AsyncImage

/**
 * AZURE is the default theme, so callers that pass only anime and onClick get that accent.
 */
@Composable
fun AnimeCard(anime: Anime, type: CardThemeType = CardThemeType.AZURE, onClick: () -> Unit) {
    // The when covers all four CardThemeType values without an else, so adding a value to the enum
    // stops compilation here until it gets a color.
    val borderColor = when(type) {
        CardThemeType.GOLD -> Color(0xFFFFD700)
        CardThemeType.AZURE -> Color(0xFF00B4D8)
        CardThemeType.PINK -> Color(0xFFFF4DAD)
        CardThemeType.VIOLET -> Color(0xFF7B2CBF)
    }

    // Padding comes before clickable, so the 8dp above and below the poster lie outside the tap
    // area; the 145dp width stays fixed whatever space the parent offers.
    Column(
        modifier = Modifier
            .width(145.dp)
            .padding(horizontal = 0.dp, vertical = 8.dp)
            .clickable { onClick() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // aspectRatio 0.7 is width over height, so the 145dp width gives a poster about 207dp tall
        // (145 / 0.7); the border uses the accent at half alpha.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.7f)
                .clipModifier(18f)
                .border(1.2.dp, borderColor.copy(alpha = 0.5f), RoundedCornerShape(18.dp)),
            contentAlignment = Alignment.TopStart
        ) {
            // Box children paint in declaration order, so the image is the bottom layer and Crop
            // fills the box, trimming any overflow. The gradient after it stays transparent for
            // the first 100px from the top, then darkens toward 90% black at the bottom so the
            // white title stays readable.
            AsyncImage(
                model = anime.posterUrl,
                contentDescription = anime.title,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )

            // Degradado oscuro hacia la base
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                Color.Transparent,
                                Color.Black.copy(alpha = 0.2f),
                                Color.Black.copy(alpha = 0.90f)
                            ),
                            startY = 100f
                        )
                    )
            )

            // Botón central de PLAY
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(46.dp)
                    .background(borderColor.copy(alpha = 0.20f), CircleShape) // Fondo traslúcido del color base
                    .border(1.dp, Color.White.copy(alpha = 0.40f), CircleShape), // Borde blanco sutil
                contentAlignment = Alignment.Center
            ) {
                // The icon has a null contentDescription so accessibility services skip it,
                // leaving the image's title as the description; the title below is capped at two
                // lines with an ellipsis.
                Icon(
                    imageVector = Icons.Default.PlayArrow,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = Color.White
                )
            }

            // Título en la parte inferior
            Text(
                text = anime.title,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp, vertical = 12.dp),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
    }
}
