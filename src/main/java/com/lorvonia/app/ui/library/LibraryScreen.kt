/*
 * Builds the library screen: a header, a scrollable row of five category tabs and a horizontal
 * pager whose pages show anime content, with helpers to draw one poster card and an empty
 * placeholder. LibraryScreen reads library and tab state from LibraryViewModel and keeps the pager
 * page and the view model's selected tab in step in both directions. Tab clicks, swipes and a
 * changed categoryFilter all end in viewModel.selectTab with a tab title. The current page also
 * picks an accent color through colorForIndex, animated and shared by the header badge, tab row
 * and indicator.
 */
package com.lorvonia.app.ui.library

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.rounded.CollectionsBookmark
import androidx.compose.material.icons.rounded.VideoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest

import com.lorvonia.app.backgroundModifier
import com.lorvonia.app.clipModifier
import com.lorvonia.app.core.network.Resource
import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.ui.home.deepSpace
import com.lorvonia.app.ui.home.sectionBlue
import com.lorvonia.app.ui.home.sectionGreen
import com.lorvonia.app.ui.home.sectionPink
import com.lorvonia.app.ui.home.sectionYellow
import com.lorvonia.app.ui.home.softWhite
import com.lorvonia.app.ui.home.spaceCard
import com.lorvonia.app.ui.home.spaceCardBorder

import kotlinx.coroutines.launch

/**
 * GoldColor, AzureBlue and CinemaPink are plain aliases of the shared home section colors, while
 * DeepViolet is defined here and is the accent colorForIndex returns for index 1.
 */
val GoldColor = sectionYellow
val AzureBlue = sectionBlue
val CinemaPink = sectionPink
val DeepViolet = Color(0xFF9B5CFF)

/**
 * كارت المكتبة: بوستر بنسبة 0.67 مع شارات التقييم والجودة والوسم والحالة
 */
@Composable
fun LibraryAnimeCard(anime: Anime, color: Color, onClick: () -> Unit) {
    // The context is needed only to build the Coil ImageRequest below.
    val context  = LocalContext.current
    // One interaction source is shared by clickable and collectIsPressedAsState, so the press that
    // triggers onClick is the same press that drives the shrink animation.
    val source   = remember { MutableInteractionSource() }
    val isPressed by source.collectIsPressedAsState()
    // Scale springs to 0.95 while pressed and back to 1 on release with a bouncy spring; because
    // clickable below passes indication = null, this shrink is the only press feedback the card
    // gives.
    val scale by animateFloatAsState(if (isPressed) 0.95f else 1f, spring(Spring.DampingRatioMediumBouncy), label = "cs")

    Column(
        modifier            = Modifier
            .fillMaxWidth()
            .scale(scale)
            .clickable(interactionSource = source, indication = null, onClick = onClick)
    ) {
        // النسبة العمودية 0.67
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.67f)
                .clipModifier(10f)
                .background(spaceCard)
        ) {
            // The decode size 300 by 450 px has a ratio of 300 / 450 ≈ 0.667, matching the 0.67
            // box, so Crop trims almost nothing; memory and disk caching are both enabled, and the
            // image has no content description.
            AsyncImage(
                ImageRequest.Builder(context)
                    .data(anime.posterUrl)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .crossfade(true)
                    .size(300, 450)
                    .build(),
                null,
                Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )

            // Dark gradient
            Box(Modifier.fillMaxSize().background(Brush.verticalGradient(
                colorStops = *arrayOf(0f to Color.Transparent, 0.65f to Color.Transparent, 1f to Color.Black.copy(0.45f))
            )))

            // Rating + Quality
            Row(
                Modifier.align(Alignment.TopStart).padding(5.dp),
                horizontalArrangement = Arrangement.spacedBy(3.dp),
                verticalAlignment     = Alignment.CenterVertically
            ) {
                // Rating
                Row(
                    modifier          = Modifier
                        .background(Color.Black.copy(0.72f), RoundedCornerShape(5.dp))
                        .padding(horizontal = 5.dp, vertical = 3.dp),
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment     = Alignment.CenterVertically
                ) {
                    // The rating goes through a string template, so it shows whatever text the
                    // rating value's toString gives, with no rounding or formatting here.
                    Text("${anime.rating}", color = softWhite, fontSize = 9.sp, fontWeight = FontWeight.Bold)
                    Icon(Icons.Filled.Star, null, Modifier.size(8.dp), tint = sectionYellow)
                }
                // Quality
                if (anime.quality.isNotBlank()) {
                    // The quality badge appears only when quality has at least one non-whitespace
                    // character, and it takes the card's accent color as its fill.
                    Box(
                        Modifier
                            .background(color, RoundedCornerShape(5.dp))
                            .padding(horizontal = 5.dp, vertical = 3.dp)
                    ) {
                        Text(anime.quality, color = Color.White, fontSize = 9.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }

            // Tag
            if (anime.homeTag != "عادي" && anime.homeTag.isNotBlank()) {
                // The tag badge is hidden when homeTag is blank or equals the literal default
                // value "عادي", so only special tags get a top-end badge at 90% of the accent
                // color.
                Box(
                    Modifier
                        .align(Alignment.TopEnd)
                        .padding(5.dp)
                        .backgroundModifier(5f, color.copy(0.9f))
                        .padding(horizontal = 5.dp, vertical = 3.dp)
                ) {
                    Text(anime.homeTag, color = Color.White, fontSize = 8.sp, fontWeight = FontWeight.Black)
                }
            }

            // Status
            if (anime.status.isNotBlank()) {
                // The status badge sits bottom-start, over the darkened end of the gradient, and
                // is skipped when status is blank.
                Box(
                    Modifier
                        .align(Alignment.BottomStart)
                        .padding(5.dp)
                        .backgroundModifier(5f, color.copy(0.85f))
                        .padding(horizontal = 5.dp, vertical = 2.dp)
                ) {
                    Text(anime.status, color = Color.White, fontSize = 8.sp, fontWeight = FontWeight.Bold)
                }
            }
        }

        Spacer(Modifier.height(5.dp))

        // The title is capped at one line with an ellipsis, so long titles do not change the card
        // height inside the grid row.
        Text(
            text = anime.title,
            color = softWhite, fontSize = 11.sp, fontWeight = FontWeight.Bold,
            maxLines = 1, overflow = TextOverflow.Ellipsis
        )
        // السنة + التصنيف تحت العنوان
        Text(
            text = buildString {
                // The year and separator are added only for a non-blank year: year "2020" with
                // category "Action" gives "2020 · Action", and a blank year gives just "Action".
                if (anime.year.isNotBlank()) append("${anime.year} · ")
                append(anime.category)
            },
            color = color.copy(0.65f), fontSize = 9.sp
        )
    }
}

/**
 * Empty-state placeholder that fills its parent and centers a faint circular icon above a fixed
 * message, both tinted from the given accent color.
 */
@Composable
fun LibraryEmptyView(color: Color) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Box(Modifier.size(70.dp).background(color.copy(0.08f), CircleShape), contentAlignment = Alignment.Center) {
                Icon(Icons.Rounded.VideoLibrary, null, Modifier.size(32.dp), tint = color.copy(0.4f))
            }
            Text("لا يوجد محتوى في هذا القسم", color = softWhite.copy(0.3f), fontSize = 13.sp)
        }
    }
}

/**
 * Maps a tab index to its accent color; 0 to 4 match the five tabs in LibraryScreen, and any other
 * index, negative ones included, falls back to sectionBlue, the same color as index 2.
 */
fun colorForIndex(index: Int): Color = when (index) {
    0    -> sectionYellow
    1    -> DeepViolet
    2    -> sectionBlue
    3    -> sectionPink
    4    -> sectionGreen
    else -> sectionBlue
}

/**
 * Top-level library screen; categoryFilter chooses the starting tab by exact title match,
 * onAnimeClick is handed to the page content, and onBack is called by the header's back button.
 */
@Composable
fun LibraryScreen(
    viewModel      : LibraryViewModel,
    categoryFilter : String = "الكل",
    onAnimeClick   : (Anime) -> Unit,
    onBack         : () -> Unit
) {
    // The state object is kept without a delegate so the pages can receive it as a whole and read
    // it themselves.
    val libraryState = viewModel.libraryState.collectAsState()
    val selectedTab  by viewModel.selectedTab.collectAsState()

    // Tab order sets page indexes and accent colors, and each title also serves as the key passed
    // to viewModel.selectTab and matched against categoryFilter.
    val tabs = listOf("أعمال فرايبو", "مثبتة", "كرتون", "أفلام", "أنيميشن")
    // indexOf returns -1 for an unknown title, and coerceAtLeast(0) turns that into the first tab;
    // the default "الكل" is not in the list, so it opens page 0.
    val initialPage = tabs.indexOf(categoryFilter).coerceAtLeast(0)
    // The page count lambda reads tabs.size, so the pager always has exactly five pages.
    val pagerState = rememberPagerState(initialPage = initialPage, pageCount = { tabs.size })
    val scope      = rememberCoroutineScope()

    // Keyed on categoryFilter, this reruns only when the filter changes; it jumps to the page
    // without animation and tells the view model, using the same -1 to 0 fallback as initialPage.
    LaunchedEffect(categoryFilter) {
        val idx = tabs.indexOf(categoryFilter).coerceAtLeast(0)
        pagerState.scrollToPage(idx)
        viewModel.selectTab(tabs[idx])
    }

    // Each change of currentPage, from a swipe, a tab click or the effect above, sends that page's
    // title to the view model, so the same title can be sent more than once in a row.
    LaunchedEffect(pagerState.currentPage) {
        viewModel.selectTab(tabs[pagerState.currentPage])
    }

    // The accent color cross-fades over 350 ms whenever the page changes, instead of snapping to
    // the new color.
    val currentColor by animateColorAsState(
        colorForIndex(pagerState.currentPage),
        tween(350), label = "c"
    )

    Column(Modifier.fillMaxSize().background(deepSpace).statusBarsPadding()) {

        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A circular bordered button that calls onBack when tapped.
            Box(
                Modifier.size(38.dp).background(spaceCard, CircleShape)
                    .border(1.dp, spaceCardBorder, CircleShape).clickable { onBack() },
                contentAlignment = Alignment.Center
            ) { Icon(Icons.Filled.ArrowForward, null, Modifier.size(19.dp), tint = softWhite.copy(0.8f)) }
            Spacer(Modifier.width(12.dp))
            // The weight makes the title take all free width, which pushes the bookmark badge to
            // the row's far end.
            Text("المكتبة", modifier = Modifier.weight(1f), color = softWhite, fontSize = 20.sp, fontWeight = FontWeight.Black)
            // The bookmark badge follows the animated accent color for both its tint and its 10%
            // background.
            Box(
                Modifier.size(38.dp)
                    .backgroundModifier(10f, currentColor.copy(0.1f)),
                contentAlignment = Alignment.Center
            ) { Icon(Icons.Rounded.CollectionsBookmark, null, Modifier.size(19.dp), tint = currentColor) }
        }

        // The tab row follows the pager's current page; a tab click scrolls the pager with
        // animation and then calls selectTab, and the page change then fires the currentPage
        // effect as well.
        ScrollableTabRow(
            selectedTabIndex = pagerState.currentPage,
            modifier         = Modifier.fillMaxWidth(),
            containerColor   = Color.Transparent,
            contentColor     = currentColor,
            edgePadding      = 16.dp,
            indicator        = { tabPositions ->
                if (pagerState.currentPage < tabPositions.size) {
                    // The custom indicator is a 2 dp bar placed at the selected tab's left edge
                    // with that tab's width; the size check above skips drawing while tabPositions
                    // does not yet hold the current index.
                    Box(
                        Modifier.wrapContentSize(Alignment.BottomStart).offset(tabPositions[pagerState.currentPage].left)
                            .width(tabPositions[pagerState.currentPage].width)
                            .height(2.dp)
                            .background(currentColor, RoundedCornerShape(topStart = 2.dp, topEnd = 2.dp))
                    )
                }
            },
            divider = {},
            tabs = {
                tabs.forEachIndexed { index, title ->
                    Tab(
                        selected        = pagerState.currentPage == index,
                        onClick         = { scope.launch { pagerState.animateScrollToPage(index); viewModel.selectTab(title) } },
                        selectedContentColor   = currentColor,
                        unselectedContentColor = softWhite.copy(0.45f),
                        text = {
                            Text(title, fontSize = 12.sp,
                                fontWeight = if (pagerState.currentPage == index) FontWeight.Bold else FontWeight.Normal)
                        }
                    )
                }
            }
        )

        // Each page filters the shared libraryState by its own tab.
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
            LibraryScreenPageContent(tabs, onAnimeClick, libraryState).invoke(this, page)
        }
    }
}
