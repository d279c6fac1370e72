/*
 * Home tab. HomeScreen collects three HomeViewModel flows: the catalogue as a Resource, the
 * continue-watching list and the unread notification count. It builds one LazyColumn: a spacer,
 * the hero slider, a loading or error row, an optional continue-watching block, then a spacer,
 * header and poster row for each non-empty section. Sections come from the successful catalogue by
 * matching homeSections titles against category, or against homeTag for the pinned one. The
 * remaining composables are the pieces those rows draw; several reach the list through wrapper
 * objects whose returned lambdas are invoked with the item scope.
 */
package com.lorvonia.app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Animation
import androidx.compose.material.icons.rounded.ChildCare
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.History
import androidx.compose.material.icons.rounded.Movie
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.PushPin
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.lorvonia.app.clipModifier
import com.lorvonia.app.core.network.Resource
import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.ui.detail.getCategoryThemeColor
import com.lorvonia.app.ui.home.components.AnimeCard

// أقسام الرئيسية بأسماء تبويبات المكتبة، فيفتح "عرض الكل" التبويب نفسه؛ "مثبتة" تُطابق homeTag
private val homeSections = listOf(
    "أعمال فرايبو" to Icons.Rounded.Star,
    "مثبتة" to Icons.Rounded.PushPin,
    "كرتون" to Icons.Rounded.ChildCare,
    "أفلام" to Icons.Rounded.Movie,
    "أنيميشن" to Icons.Rounded.Animation
)

@Composable
fun HomeScreen(
    viewModel: HomeViewModel,
    onSearchClick: () -> Unit,
    onAnimeClick: (Anime) -> Unit,
    onNotificationsClick: () -> Unit,
    onSectionHeaderClick: (String) -> Unit,
    onContinueWatchingClick: (ContinueWatchingItem) -> Unit
) {
    val homeState by viewModel.homeState.collectAsState()
    val continueList by viewModel.continueWatching.collectAsState()
    val unreadCount by viewModel.notifUnreadCount.collectAsState()

    // Home is reached signed in: the catalogue and the user's listeners start for this user
    LaunchedEffect(Unit) { viewModel.loadData() }

    // Loading and Error yield an empty list, so no section rows appear until the catalogue
    // succeeds.
    val animes = (homeState as? Resource.Success)?.data.orEmpty()
    // Recomputed only when the list changes, keeping the homeSections order. With three anime in
    // category "كرتون" and none in "أفلام", the cartoons row shows three posters and the films
    // section is dropped. The pinned section tests homeTag while the others test category, so one
    // anime can appear in both.
    val sections = remember(animes) {
        homeSections.map { (title, icon) ->
            val list = animes.filter { if (title == "مثبتة") it.homeTag == title else it.category == title }
            SectionData(title, list, getCategoryThemeColor(title, title), icon)
        }.filter { it.list.isNotEmpty() }
    }

    Column(Modifier.fillMaxSize().background(deepSpace).statusBarsPadding()) {
        // ── الشريط العلوي ──────────────────────────
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the title fill the row, pushing the search and notification buttons
            // to the end.
            Text("Lorvonia", modifier = Modifier.weight(1f), color = softWhite, fontSize = 22.sp, fontWeight = FontWeight.Black)
            IconButton(onClick = onSearchClick) {
                Icon(Icons.Rounded.Search, "البحث", tint = softWhite)
            }
            IconButton(onClick = onNotificationsClick) {
                // The badge is drawn only for a positive count and shows the exact number, for
                // example 12.
                BadgedBox(badge = { if (unreadCount > 0) Badge { Text("$unreadCount") } }) {
                    Icon(Icons.Rounded.Notifications, "الإشعارات", tint = softWhite)
                }
            }
        }

        // Items are added in display order. A section's spacer, header and row are three separate
        // unkeyed items.
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 16.dp)) {
            item { HeaderSpacerItem() }
            // The hero item gets the whole homeState, not just the list. It is added before the
            // status row whatever the state.
            item { HeroSliderItem(homeState, onAnimeClick)(this) }
            when (val state = homeState) {
                is Resource.Loading -> item {
                    Box(Modifier.fillMaxWidth().padding(40.dp), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = sectionBlue)
                    }
                }
                is Resource.Error -> item {
                    Text(state.message, color = softWhite.copy(0.6f), modifier = Modifier.fillMaxWidth().padding(24.dp))
                }
                else -> {}
            }
            // The continue-watching spacer, header and row are added only when the list has
            // entries.
            if (continueList.isNotEmpty()) {
                item { SectionSpacerItem() }
                item { ContinueWatchingHeaderItem() }
                item { ContinueWatchingSection(continueList, onContinueWatchingClick, viewModel)(this) }
            }
            sections.forEach { section ->
                item { SectionSpacerItem() }
                item { SectionHeaderItem(section, onSectionHeaderClick)(this) }
                item { HomeSectionRowContent(section, onAnimeClick)(this) }
            }
        }
    }
}

@Composable
fun HeroSlider(animes: List<Anime>, onAnimeClick: (Anime) -> Unit) {
    val context = LocalContext.current
    // pageCount is read through a lambda, so the pager follows the size of the current list; an
    // empty list gives no pages.
    val pagerState = rememberPagerState(pageCount = { animes.size })
    // The 16 dp horizontal content padding lets parts of the neighbouring pages show at the sides,
    // 10 dp apart.
    HorizontalPager(
        state = pagerState,
        contentPadding = PaddingValues(horizontal = 16.dp),
        pageSpacing = 10.dp,
        pageContent = { page -> HeroSliderPage(animes, pagerState, onAnimeClick, context)(this, page) }
    )
}

/**
 * A one-line pill whose fill and border use the text colour at 12% and 30% alpha. The padding
 * comes after both, so it sits inside the outline.
 */
@Composable
fun HeroBadgeSmall(text: String, color: Color) {
    Text(
        text, color = color, fontSize = 9.sp, fontWeight = FontWeight.Bold, maxLines = 1,
        modifier = Modifier
            .background(color.copy(alpha = 0.12f), RoundedCornerShape(6.dp))
            .border(1.dp, color.copy(alpha = 0.3f), RoundedCornerShape(6.dp))
            .padding(horizontal = 6.dp, vertical = 2.dp)
    )
}

@Composable
fun GlowAnimeCard(anime: Anime, sectionColor: Color, onClick: () -> Unit) {
    // هالة بلون القسم خلف بطاقة الملصق
    Box(contentAlignment = Alignment.Center) {
        // matchParentSize sizes the glow to the Box after AnimeCard is measured, so the halo never
        // changes the card's size. The radial gradient fades from 22% of the section colour at the
        // centre to transparent.
        Box(
            Modifier.matchParentSize().background(
                Brush.radialGradient(listOf(sectionColor.copy(alpha = 0.22f), Color.Transparent)),
                RoundedCornerShape(18.dp)
            )
        )
        // Declared after the glow, so it is drawn on top of it.
        AnimeCard(anime = anime, onClick = onClick)
    }
}

@Composable
fun SectionHeader(title: String, color: Color, onShowAll: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A 4 by 18 dp rounded bar in the section colour marks the start of the header.
        Box(Modifier.size(width = 4.dp, height = 18.dp).background(color, RoundedCornerShape(2.dp)))
        Spacer(Modifier.width(8.dp))
        Text(title, modifier = Modifier.weight(1f), color = softWhite, fontSize = 17.sp, fontWeight = FontWeight.Black)
        // clickable comes before padding, which makes the 4 dp padding part of the show-all
        // label's tap area.
        Text(
            "عرض الكل", color = color, fontSize = 12.sp, fontWeight = FontWeight.Bold,
            modifier = Modifier.clickable { onShowAll() }.padding(4.dp)
        )
    }
}

@Composable
fun ContinueWatchingHeader() {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.Rounded.History, null, tint = cleanAccent, modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(8.dp))
        Text("متابعة المشاهدة", color = softWhite, fontSize = 17.sp, fontWeight = FontWeight.Black)
    }
}

@Composable
fun ContinueWatchingRow(
    items: List<ContinueWatchingItem>,
    onItemClick: (ContinueWatchingItem) -> Unit,
    onRemove: (ContinueWatchingItem) -> Unit
) {
    // This is the count-based items overload. Keys and content types come from
    // ContinueWatchingKeyAt and ContinueWatchingContentTypeAt, built from the key lambda or the
    // null type together with the list. A key such as "a1_2_5" (anime a1, season 2, episode 5)
    // must be unique; the same episode listed twice would repeat a key, which the LazyRow rejects.
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // One card per episode, keyed by anime, season and episode
        items(
            items.size,
            ContinueWatchingKeyAt({ "${it.animeId}_${it.seasonNumber}_${it.episodeNumber}" }, items),
            ContinueWatchingContentTypeAt(ContinueWatchingNullContentType, items)
        ) { i -> ContinueWatchingItemContent(items, onItemClick, onRemove)(this, i) }
    }
}

@Composable
fun ContinueWatchingCard(item: ContinueWatchingItem, onClick: () -> Unit, onRemove: () -> Unit) {
    // clickable is applied after clip and border, so the whole 200 dp card is one tap target for
    // onClick.
    Column(
        Modifier.width(200.dp).clipModifier(12f).background(spaceCard).border(1.dp, spaceCardBorder, RoundedCornerShape(12.dp))
            .clickable { onClick() }
    ) {
        // The remove button has its own clickable on top of the image, so a tap on it calls
        // onRemove and does not reach the card's onClick.
        Box(Modifier.fillMaxWidth().height(110.dp)) {
            AsyncImage(
                model = item.posterUrl, contentDescription = item.animeTitle,
                modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop
            )
            // زر الإزالة من متابعة المشاهدة
            Box(
                Modifier.align(Alignment.TopEnd).padding(6.dp).size(26.dp)
                    .background(Color.Black.copy(alpha = 0.6f), CircleShape).clickable { onRemove() },
                contentAlignment = Alignment.Center
            ) { Icon(Icons.Rounded.Close, "إزالة", tint = Color.White, modifier = Modifier.size(16.dp)) }
        }
        // A 3 dp bar under the image; progressFraction is read through a lambda when the bar
        // draws.
        LinearProgressIndicator(
            progress = { item.progressFraction }, modifier = Modifier.fillMaxWidth().height(3.dp),
            color = cleanAccent, trackColor = spaceCardBorder
        )
        Column(Modifier.padding(horizontal = 10.dp, vertical = 8.dp)) {
            Text(item.animeTitle, color = softWhite, fontSize = 13.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // customEpisodeName and the number are joined by one space, so "Ep" and 5 give "Ep 5".
            Text("${item.customEpisodeName} ${item.episodeNumber}", color = cleanTextSub, fontSize = 11.sp)
        }
    }
}
