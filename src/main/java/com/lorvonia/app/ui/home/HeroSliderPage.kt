/*
 * Renders one page of a horizontal hero carousel: a fixed-height card for a single Anime, with a
 * blurred cover backdrop, a poster, a category badge, a title or logo, metadata badges, a short
 * description and two buttons. HeroSliderPage is built once with the list, the shared PagerState,
 * a click callback and a Context, and the pager then invokes it for each page with that page's
 * index. The index picks the Anime, and the PagerState's current page and swipe fraction drive a
 * slight scale-down, so pages shrink as they move away from the settled position. One colour,
 * looked up from the anime's category and homeTag, tints the border, glow, badges, poster strip
 * and buttons. Each image is loaded by Coil from an ImageRequest built with the stored Context,
 * with disk and memory caching and crossfade enabled.
 */
package com.lorvonia.app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.ui.detail.getCategoryThemeColor
import kotlin.math.abs

/**
 * Holds the data and callbacks that every page shares. The PagerState passed here must be the one
 * driving the pager, or the scale effect follows the wrong scroll position. The pager's page count
 * must not exceed animeList.size, because each page indexes straight into the list.
 */
internal class HeroSliderPage(
    private val animeList: List<Anime>,
    private val pagerState: androidx.compose.foundation.pager.PagerState,
    private val onAnimeClick: (Anime) -> Unit,
    private val context: android.content.Context
) {
    /**
     * The operator lets the instance be called like a composable function for each page index; the
     * body reads only pageIndex, not scope.
     */
    @Composable
    operator fun invoke(scope: androidx.compose.foundation.pager.PagerScope, pageIndex: Int) {
        // Throws IndexOutOfBoundsException when pageIndex is outside animeList, so an empty list
        // must not be paired with a pager that shows any page.
        val anime = animeList[pageIndex]

        // تأثير بسيط عند التمرير
        val pageOffset = (pagerState.currentPage - pageIndex).toFloat()
        // The distance from the settled position, in pages, is currentPage minus pageIndex plus
        // the swipe fraction, and each page of distance removes 3% of size. For example,
        // currentPage 2, pageIndex 3 and fraction 0.4 give abs(0.4 - 1) = 0.6 and a scale of
        // 0.982. A fully settled page (same index, fraction 0) stays at 1. The value is not
        // clamped, so it keeps shrinking with distance.
        val pageScale = (1f - abs(pagerState.currentPageOffsetFraction + pageOffset) * 0.03f)
        // This one colour drives the border, glow, badges, strip and buttons, each at its own
        // alpha. Changing getCategoryThemeColor restyles the whole card.
        val catColor = getCategoryThemeColor(anime.category, anime.homeTag)

        // The card is full width and 190dp high. The scale is applied in graphicsLayer, so it
        // shrinks the drawing without changing the layout space the pager reserves. The category
        // colour at alpha 0.25 is passed as the 1dp border colour. Tapping anywhere on the card
        // calls onAnimeClick with this page's anime, the same call the two buttons below make.
        Box(
            modifier = com.lorvonia.app.borderModifier(
                radius = 20f,
                modifier = com.lorvonia.app.clipModifier(
                    radius = 20f,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(190.dp)
                        .graphicsLayer { scaleX = pageScale; scaleY = pageScale }
                ).background(cleanCard),
                thickness = 1.dp,
                color = catColor.copy(alpha = 0.25f)
            ).clickable { onAnimeClick(anime) }
        ) {
            // خلفية ضبابية من الغلاف
            if (!anime.coverUrl.isNullOrEmpty()) {
                // The cover fills the card, cropped and blurred by 18dp, and is then covered by
                // cleanBg at alpha 0.72 so the content on top stays readable. When coverUrl is
                // null or empty, both layers are skipped and only cleanCard and the glow show
                // behind the content.
                coil.compose.AsyncImage(
                    model = coil.request.ImageRequest.Builder(context)
                        .data(anime.coverUrl)
                        .diskCachePolicy(coil.request.CachePolicy.ENABLED)
                        .memoryCachePolicy(coil.request.CachePolicy.ENABLED)
                        .crossfade(true)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .blur(18.dp),
                    contentScale = ContentScale.Crop
                )
                // تعتيم بسيط فوق الضبابية
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(cleanBg.copy(alpha = 0.72f))
                )
            }
            // هالة لونية بلون التصنيف تعطي عمق
            Box(
                modifier = Modifier
                    .size(180.dp)
                    .align(Alignment.BottomStart)
                    .offset(x = (-30).dp, y = 40.dp)
                    .background(
                        brush = androidx.compose.ui.graphics.Brush.radialGradient(
                            listOf(catColor.copy(alpha = 0.18f), Color.Transparent)
                        ),
                        shape = CircleShape
                    )
            )
            // المحتوى
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // ── الملصق ──────────────────────────
                Box(
                    modifier = Modifier
                        .width(122.dp)
                        .fillMaxHeight()
                        .padding(12.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The poster fills a 122dp-wide column inside 12dp of padding, so the image is
                    // about 98dp wide and 166dp high (190 minus 24). posterUrl goes to Coil with
                    // no emptiness check, unlike the cover and logo. A 3dp strip in the full
                    // category colour is then drawn over its bottom edge, with its bottom corners
                    // rounded to 12dp to follow the poster's corners.
                    coil.compose.AsyncImage(
                        model = coil.request.ImageRequest.Builder(context)
                            .data(anime.posterUrl)
                            .diskCachePolicy(coil.request.CachePolicy.ENABLED)
                            .memoryCachePolicy(coil.request.CachePolicy.ENABLED)
                            .crossfade(true)
                            .build(),
                        contentDescription = null,
                        modifier = com.lorvonia.app.borderModifier(
                            radius = 12f,
                            modifier = com.lorvonia.app.clipModifier(
                                radius = 12f,
                                modifier = Modifier.fillMaxSize()
                            ),
                            thickness = 1.dp,
                            color = catColor.copy(alpha = 0.3f)
                        ),
                        contentScale = androidx.compose.ui.layout.ContentScale.Crop
                    )
                    // شريط ملوّن تحت الملصق
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                            .height(3.dp)
                            .clip(RoundedCornerShape(bottomStart = 12.dp, bottomEnd = 12.dp))
                            .background(catColor)
                    )
                }

                // ── النص والأزرار ────────────────────
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .padding(start = 0.dp, top = 14.dp, end = 14.dp, bottom = 12.dp),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.Start
                ) {
                    // التصنيف + العنوان + الشارات
                    Column(
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // شارة التصنيف
                        Box(
                            modifier = com.lorvonia.app.borderModifier(
                                radius = 6f,
                                modifier = Modifier.background(catColor.copy(alpha = 0.15f), RoundedCornerShape(6.dp)),
                                thickness = 1.dp,
                                color = catColor.copy(alpha = 0.3f)
                            )
                                .padding(horizontal = 8.dp, vertical = 3.dp)
                        ) {
                            // The badge shows the category string as it is, in the category
                            // colour, on a fill of the same colour at alpha 0.15 with a 0.3
                            // border, so text and frame match the glow and buttons.
                            Text(
                                text = anime.category,
                                fontSize = 9.sp,
                                fontWeight = FontWeight.Bold,
                                color = catColor
                            )
                        }

                        // عنوان أو شعار
                        if (!anime.logoUrl.isNullOrEmpty()) {
                            // لو فيه شعار نعرضه بدل العنوان
                            coil.compose.AsyncImage(
                                model = coil.request.ImageRequest.Builder(context)
                                    .data(anime.logoUrl)
                                    .diskCachePolicy(coil.request.CachePolicy.ENABLED)
                                    .memoryCachePolicy(coil.request.CachePolicy.ENABLED)
                                    .crossfade(true)
                                    .build(),
                                contentDescription = null,
                                modifier = Modifier
                                    .height(32.dp)
                                    .fillMaxWidth(0.85f),
                                contentScale = androidx.compose.ui.layout.ContentScale.Fit
                            )
                        } else {
                            // Shown only when logoUrl is null or empty. When a logo is present, it
                            // replaces the title entirely and is fitted into a box 32dp high and
                            // 85% of the column width. The title is capped at two lines with an
                            // ellipsis.
                            Text(
                                text = anime.title,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Black,
                                color = cleanText,
                                maxLines = 2,
                                overflow = TextOverflow.Ellipsis,
                                lineHeight = 18.sp
                            )
                        }

                        // شارات: الجودة + الحالة + السنة
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Each badge is added only when its string has non-whitespace content,
                            // so a blank quality, status or year leaves no empty chip, and the
                            // remaining chips close up with 4dp spacing.
                            if (anime.quality.isNotBlank()) HeroBadgeSmall(anime.quality, catColor)
                            // Status always uses cleanGreen rather than the category colour, so
                            // its tint does not change between categories.
                            if (anime.status.isNotBlank()) HeroBadgeSmall(anime.status, cleanGreen)
                            // Year is held as a string, so the blank check covers it the same way
                            // as the other badges.
                            if (anime.year.isNotBlank()) HeroBadgeSmall(anime.year, cleanTextSub)
                        }

                        // وصف قصير
                        if (anime.description.isNotBlank()) {
                            // Capped at two lines, with cleanTextSub's alpha set to 0.7, and
                            // skipped when blank. Because the outer column uses SpaceBetween, the
                            // text group stays at the top and the button row at the bottom,
                            // whichever of these lines are present.
                            Text(
                                text = anime.description,
                                fontSize = 10.sp,
                                color = cleanTextSub.copy(alpha = 0.7f),
                                maxLines = 2,
                                overflow = TextOverflow.Ellipsis,
                                lineHeight = 14.sp
                            )
                        }
                    }

                    // أزرار تحت النص
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // زر المشاهدة
                        Box(
                            modifier = com.lorvonia.app.clipModifier(
                                radius = 10f,
                                modifier = Modifier
                                    .weight(1f)
                                    .height(34.dp)
                            )
                                .background(
                                    brush = androidx.compose.ui.graphics.Brush.horizontalGradient(
                                        listOf(catColor, catColor.copy(alpha = 0.7f))
                                    )
                                )
                                .clickable { onAnimeClick(anime) },
                            contentAlignment = Alignment.Center
                        ) {
                            // The play button takes all the row width left after the 34dp info
                            // button and the 8dp gap. Its background is a horizontal gradient from
                            // the full category colour to alpha 0.7, and its icon and label are
                            // centred together as one row.
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(4.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The icon has a null content description; the text label beside
                                // it carries the meaning.
                                Icon(Icons.Default.PlayArrow, null,
                                    tint = Color.White, modifier = Modifier.size(16.dp)
                                )
                                // The label is a fixed string, not taken from the anime, and is
                                // drawn in white over the gradient whatever the category colour
                                // is.
                                Text("شاهد الآن", fontSize = 11.sp,
                                    fontWeight = FontWeight.Bold, color = Color.White)
                            }
                        }
                        // زر التفاصيل
                        Box(
                            modifier = com.lorvonia.app.borderModifier(
                                radius = 10f,
                                modifier = com.lorvonia.app.clipModifier(
                                    radius = 10f,
                                    modifier = Modifier
                                        .size(34.dp)
                                ).background(catColor.copy(alpha = 0.12f)),
                                thickness = 1.dp,
                                color = catColor.copy(alpha = 0.25f)
                            )
                                .clickable { onAnimeClick(anime) },
                            contentAlignment = Alignment.Center
                        ) {
                            // The info button is a 34dp square, matching the play button's height,
                            // with a 0.12 category fill and a 0.25 border; its icon uses the
                            // category colour at alpha 0.8.
                            Icon(Icons.Default.Info, null,
                                tint = catColor.copy(alpha = 0.8f), modifier = Modifier.size(17.dp)
                            )
                        }
                    }
                }
            }
            } // نهاية الـ Box الرئيسي
        }
}
