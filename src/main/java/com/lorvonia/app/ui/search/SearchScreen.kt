/*
 * Renders the search page: a text field holds the live query, a LaunchedEffect debounces it into
 * debouncedQuery and calls viewModel.search, and the collected searchState picks which body
 * AnimatedContent shows. SearchScreen owns both query strings; the quick-search tags and the clear
 * icon only write query, so every search still passes through the same debounce effect. Results
 * are laid out by SearchResultsGrid as SearchAnimeCard tiles, each coloured by searchCategoryColor
 * from its category and homeTag. Several composables with other names, such as InitialState,
 * ErrorState and ProAnimeCard, simply call the search-specific ones and pass on a subset of their
 * arguments.
 */
package com.lorvonia.app.ui.search

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.CloudOff
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.SearchOff
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.lorvonia.app.core.network.Resource
import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.ui.detail.getCategoryThemeColor
import com.lorvonia.app.ui.home.spaceCard
import com.lorvonia.app.ui.home.softWhite
import com.lorvonia.app.ui.home.sectionBlue
import com.lorvonia.app.ui.home.sectionPink
import com.lorvonia.app.ui.home.sectionGreen
import com.lorvonia.app.ui.home.sectionYellow
import com.lorvonia.app.ui.home.spaceCardBorder
import com.lorvonia.app.ui.home.deepSpace
import kotlinx.coroutines.delay

// بنفسجي — ثابت في صفحة البحث
private val SearchViolet = Color(0xFF9B5CFF)

// ==========================================
//  شاشة البحث
//  Debounce 600ms — لا يبحث حتى يتوقف
// ==========================================

@Composable
fun SearchScreen(
    viewModel       : SearchViewModel,
    onAnimeClick    : (Anime) -> Unit
) {
    // Live text of the field, updated on every keystroke; it drives the field's border and icon
    // colours, the placeholder and the clear icon right away.
    var query          by remember { mutableStateOf("") }
    // Holds the last query that survived the debounce. The body switches on this value, not on
    // query, so the initial state stays visible while the user is still typing.
    var debouncedQuery by remember { mutableStateOf("") }
    // Observes the view model's result flow; each new Resource value it emits recomposes the
    // screen and feeds the AnimatedContent target.
    val state by viewModel.searchState.collectAsState()

    // Debounce — ينتظر 600ms بعد توقف الكتابة
    LaunchedEffect(query) {
        // Blank input, including whitespace only, resets straight away with no delay, so clearing
        // the field brings back the initial state at once. search("") is also sent so the view
        // model hears about the reset.
        if (query.isBlank()) {
            debouncedQuery = ""
            viewModel.search("")
        } else {
            // Each change of query cancels the running effect, including this delay, and starts a
            // new one. For example, typing "na", "nar", "naru" 200 ms apart runs only the last one
            // to the end, 600 ms after the final keystroke.
            delay(600)
            debouncedQuery = query
            viewModel.search(query)
        }
    }

    // Column layout: header with the title and the search field, then a thin divider, then the
    // animated body that fills the rest of the height.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(deepSpace)
            .statusBarsPadding()
    ) {

        // ── الهيدر ──────────────────────────
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(top = 16.dp, bottom = 12.dp)
        ) {
            Text(
                text       = "البحث",
                fontSize   = 22.sp,
                fontWeight = FontWeight.Black,
                color      = softWhite,
                textAlign  = TextAlign.End,
                modifier   = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(14.dp))

            // ── حقل البحث ────────────────────
            Row(
                modifier          = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(spaceCard)
                    .border(
                        1.dp,
                        if (query.isNotEmpty()) sectionBlue.copy(0.4f) else spaceCardBorder,
                        RoundedCornerShape(12.dp)
                    )
                    .padding(horizontal = 14.dp, vertical = 13.dp),
                verticalAlignment    = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Icon(
                    Icons.Rounded.Search, null,
                    tint     = if (query.isNotEmpty()) sectionBlue else softWhite.copy(0.3f),
                    modifier = Modifier.size(19.dp)
                )
                Box(modifier = Modifier.weight(1f)) {
                    // The placeholder is drawn beneath the transparent BasicTextField in the same
                    // Box, and it is left out once a single character is typed.
                    if (query.isEmpty()) {
                        Text(
                            "ابحث عن أنمي، أفلام، كرتون...",
                            color    = softWhite.copy(0.25f),
                            fontSize = 14.sp
                        )
                    }
                    // Every edit writes query directly. That restarts the debounce LaunchedEffect
                    // keyed on query and updates the border, the icon tint and the clear icon in
                    // the same frame.
                    BasicTextField(
                        value         = query,
                        onValueChange = { query = it },
                        singleLine    = true,
                        textStyle     = TextStyle(
                            color      = softWhite,
                            fontSize   = 14.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign  = TextAlign.Right
                        ),
                        cursorBrush = SolidColor(sectionBlue),
                        modifier = Modifier.fillMaxWidth()
                    )
                }
                // When hidden, the clear icon takes up no room in the Row, so the weighted text
                // Box widens. Tapping it sets query to "", which takes the immediate-reset branch
                // of the effect.
                AnimatedVisibility(
                    visible = query.isNotEmpty(),
                    enter   = fadeIn() + scaleIn(),
                    exit    = fadeOut() + scaleOut()
                ) {
                    // زر مسح النص
                    Icon(
                        Icons.Rounded.Close, null,
                        tint     = softWhite.copy(0.5f),
                        modifier = Modifier
                            .size(19.dp)
                            .clickable { query = "" }
                    )
                }
            }
        }

        // فاصل رفيع
        HorizontalDivider(thickness = 0.5.dp, color = spaceCardBorder)

        // ── المحتوى — AnimatedContent خفيف ──
        // ينعم الانتقال بين الحالات
        AnimatedContent(
            targetState   = Triple(state, query, debouncedQuery),
            // Typing alone changes only the live query, which fades nothing in or out.
            contentKey    = { (currentState, _, debounced) -> currentState to debounced },
            transitionSpec = {
                // ناعم وخفيف — بدون أي scale
                fadeIn(tween(250)) togetherWith fadeOut(tween(250))
            },
            label = "content"
        ) { (currentState, currentQuery, debounced) ->
            when {
                // Checked first, so the initial state wins even while searchState still holds
                // results from an earlier query. A quick tag sets query, and the tag's search
                // starts only after the 600 ms debounce.
                debounced.isBlank() -> SearchInitialState(
                    onQuickSearch = { tag -> query = tag }
                )
                // Shows the spinner in sectionBlue; any Resource other than Loading, Error or
                // Success falls to the empty else branch and draws nothing.
                currentState is Resource.Loading -> LoadingState(sectionBlue)
                currentState is Resource.Error   -> SearchErrorState(
                    message = currentState.message
                )
                currentState is Resource.Success -> {
                    val results = currentState.data
                    // currentQuery is the live query captured in the Triple, so it can be ahead of
                    // the query whose results arrived.
                    if (results.isEmpty()) SearchEmptyState(currentQuery)
                    else SearchResultsGrid(
                        results      = results,
                        onAnimeClick = onAnimeClick
                    )
                }
                else -> {}
            }
        }
    }
}

// يكتب نص البحث في الحالة (وسم سريع أو مسح)
fun setSearchQuery(state: MutableState<String>, query: String) {
    // Writes the given text into the supplied state holder; with a state that a composable reads,
    // this triggers recomposition the same way direct assignment does.
    state.value = query
}

// ==========================================
// حالة البداية — قبل الكتابة
// ==========================================
@Composable
fun SearchInitialState(onQuickSearch: (String) -> Unit) {
    // The four tags are passed back verbatim through onQuickSearch, so each one becomes the search
    // text as is.
    val quickTags = listOf("أفلام", "كرتون", "أنيميشن", "مثبتة")
    Column(
        modifier            = Modifier.fillMaxSize().padding(horizontal = 20.dp),
        horizontalAlignment = Alignment.End
    ) {
        Spacer(Modifier.height(28.dp))
        Text(
            text      = "بحث سريع",
            color     = softWhite.copy(0.45f),
            fontSize  = 12.sp,
            fontWeight = FontWeight.Medium,
            letterSpacing = 1.sp
        )
        Spacer(Modifier.height(12.dp))
        // Arrangement.spacedBy with Alignment.End packs the chips against the end edge with 8 dp
        // gaps. The Row does not wrap, so all tags share one line.
        Row(
            modifier              = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
            verticalAlignment     = Alignment.Top
        ) {
            quickTags.forEach { tag ->
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(10.dp))
                        .background(spaceCard)
                        .border(1.dp, spaceCardBorder, RoundedCornerShape(10.dp))
                        .clickable { onQuickSearch(tag) }
                        .padding(horizontal = 14.dp, vertical = 9.dp)
                ) {
                    Text(
                        text       = tag,
                        color      = softWhite.copy(0.7f),
                        fontSize   = 13.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
        // The weighted spacer takes up all leftover height, which pushes the icon and hint block
        // down to 120 dp above the bottom of the body.
        Spacer(Modifier.weight(1f))
        Column(
            modifier            = Modifier
                .fillMaxWidth()
                .padding(bottom = 120.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .size(72.dp)
                    .background(spaceCard, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    Icons.Rounded.Search, null,
                    tint     = softWhite.copy(0.15f),
                    modifier = Modifier.size(34.dp)
                )
            }
            Spacer(Modifier.height(14.dp))
            Text(
                "ابحث عما تريد مشاهدته",
                color    = softWhite.copy(0.25f),
                fontSize = 14.sp
            )
        }
    }
}

/**
 * Forwards to SearchInitialState, passing only onQuickSearch.
 */
@Composable
fun InitialState(
    onQuickSearch : (String) -> Unit,
    accentColor   : Color,
    textPrimary   : Color
) {
    SearchInitialState(onQuickSearch)
}

// ==========================================
// تشيب بحث سريع
// ==========================================
@Composable
fun QuickSearchChip(
    text    : String,
    onClick : () -> Unit,
    accent  : Color,
    bg      : Color,
    modifier: Modifier = Modifier
) {
    // The border uses the accent at 30% alpha and the label uses the full accent, so one colour
    // argument styles the whole chip against the given background.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .background(bg)
            .border(1.dp, accent.copy(0.3f), RoundedCornerShape(10.dp))
            .clickable { onClick() }
            .padding(horizontal = 14.dp, vertical = 9.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text       = text,
            color      = accent,
            fontSize   = 13.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

// ==========================================
// حالة التحميل
// ==========================================
@Composable
fun LoadingState(accentColor: Color) {
    Box(
        modifier         = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Centred 28 dp spinner with a 2 dp stroke in the caller's accent colour; it fills the
        // body while a search is in flight.
        CircularProgressIndicator(
            modifier    = Modifier.size(28.dp),
            color       = accentColor,
            strokeWidth = 2.dp
        )
    }
}

// ==========================================
// حالة الخطأ
// ==========================================
@Composable
fun SearchErrorState(message: String) {
    Column(
        modifier            = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(72.dp)
                .background(spaceCard, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                Icons.Rounded.CloudOff, null,
                tint     = softWhite.copy(0.2f),
                modifier = Modifier.size(34.dp)
            )
        }
        Spacer(Modifier.height(16.dp))
        Text(
            "تعذّر البحث",
            color      = softWhite.copy(0.6f),
            fontSize   = 15.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(6.dp))
        // Shows the Error resource's message as is under the fixed heading, centred and inset 40
        // dp per side so that long messages wrap.
        Text(
            text      = message,
            color     = softWhite.copy(0.3f),
            fontSize  = 12.sp,
            textAlign = TextAlign.Center,
            modifier  = Modifier.padding(horizontal = 40.dp)
        )
    }
}

/**
 * Forwards to SearchErrorState, passing only the message.
 */
@Composable
fun ErrorState(message: String, accentColor: Color) {
    SearchErrorState(message)
}

// ==========================================
// لا نتائج
// ==========================================
@Composable
fun SearchEmptyState(query: String) {
    Column(
        modifier            = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(72.dp)
                .background(spaceCard, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                Icons.Rounded.SearchOff, null,
                tint     = softWhite.copy(0.2f),
                modifier = Modifier.size(34.dp)
            )
        }
        Spacer(Modifier.height(16.dp))
        Text(
            "لم نجد نتائج",
            color      = softWhite.copy(0.6f),
            fontSize   = 16.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(6.dp))
        Text(
            "جرّب البحث بكلمة مختلفة",
            color    = softWhite.copy(0.3f),
            fontSize = 13.sp
        )
    }
}

/**
 * Forwards to SearchEmptyState, passing only the query.
 */
@Composable
fun EmptyResultsState(query: String, accentColor: Color) {
    SearchEmptyState(query)
}

// ==========================================
// شبكة النتائج — 3 أعمدة
// ==========================================
@Composable
fun SearchResultsGrid(
    results      : List<Anime>,
    onAnimeClick : (Anime) -> Unit
) {
    Column(modifier = Modifier.fillMaxSize()) {
        // عداد النتائج
        Text(
            text      = "${results.size} نتيجة",
            color     = softWhite.copy(0.35f),
            fontSize  = 12.sp,
            modifier  = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 10.dp),
            textAlign = TextAlign.End
        )

        // Three equal columns: with a 360 dp wide body, 10 dp padding per side and two 6 dp gaps,
        // each card is (360 − 20 − 12) / 3 ≈ 109 dp wide. The 90 dp bottom padding lets the last
        // row scroll clear of the bottom edge.
        LazyVerticalGrid(
            columns               = GridCells.Fixed(3),
            modifier              = Modifier.fillMaxSize(),
            contentPadding        = PaddingValues(
                start      = 10.dp,
                end        = 10.dp,
                top        = 4.dp,
                bottom     = 90.dp
            ),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement   = Arrangement.spacedBy(16.dp)
        ) {
            // Items are keyed by id so a card keeps its remembered colour and image state across
            // updates. Compose lazy grids require keys to be unique, so two results with the same
            // id fail at layout time.
            items(results, key = { it.id }) { anime ->
                SearchAnimeCard(
                    anime   = anime,
                    onClick = { onAnimeClick(anime) }
                )
            }
        }
    }
}

/**
 * Forwards to SearchResultsGrid, so results are shown as the three-column grid.
 */
@Composable
fun SearchResultsList(
    results      : List<Anime>,
    onAnimeClick : (Anime) -> Unit
) {
    SearchResultsGrid(results, onAnimeClick)
}

/**
 * Forwards to SearchResultsGrid with the results and the click callback only.
 */
@Composable
fun ResultsGrid(
    results       : List<Anime>,
    onAnimeClick  : (Anime) -> Unit,
    accentColor   : Color,
    textPrimary   : Color,
    textSecondary : Color
) {
    SearchResultsGrid(results, onAnimeClick)
}

// تحديد اللون حسب النوع
private fun searchCategoryColor(category: String, homeTag: String): Color = when {
    // homeTag is tested before any category, so a pinned item is violet even when its category has
    // its own colour. For example, category "أفلام" with homeTag "مثبتة" returns SearchViolet, not
    // sectionPink. Categories not listed here fall through to getCategoryThemeColor.
    homeTag == "مثبتة"           -> SearchViolet
    category == "أعمال فرايبو"   -> sectionYellow
    category == "مثبتة"          -> SearchViolet
    category == "كرتون"          -> sectionBlue
    category == "أفلام"          -> sectionPink
    category == "أنيميشن"        -> sectionGreen
    else -> getCategoryThemeColor(category, homeTag)
}

// ==========================================
// بطاقة الأنمي في نتائج البحث
// ==========================================
@Composable
fun SearchAnimeCard(anime: Anime, onClick: () -> Unit) {
    val context = LocalContext.current
    // The colour is cached per card and is computed again only when category or homeTag changes,
    // not on every recomposition.
    val catColor = remember(anime.category, anime.homeTag) {
        searchCategoryColor(anime.category, anime.homeTag)
    }

    // The whole column, poster and captions together, is one click target that calls onClick.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
    ) {
        // ── البوستر ────────────────────────
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.67f)
                .clip(RoundedCornerShape(10.dp))
                .background(spaceCard)
        ) {
            // تحميل البوستر
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(anime.posterUrl)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .crossfade(true)
                    .size(300, 450)   // resize قبل decode
                    .build(),
                contentDescription = null,
                modifier           = Modifier.fillMaxSize(),
                contentScale       = ContentScale.Crop
            )

            // ── الشارات فوق البوستر ────────

            // التقييم والجودة — أعلى اليسار
            Row(
                modifier          = Modifier
                    .align(Alignment.TopStart)
                    .padding(5.dp),
                verticalAlignment    = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(3.dp)
            ) {
                // The rating badge is always drawn, with a dark 72% black backing so the text
                // stays readable over any poster. The quality badge next to it appears only when
                // quality is not blank.
                Row(
                    modifier          = Modifier
                        .background(Color.Black.copy(0.72f), RoundedCornerShape(5.dp))
                        .padding(horizontal = 5.dp, vertical = 3.dp),
                    verticalAlignment    = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    Text(
                        text       = anime.rating.toString(),
                        color      = softWhite,
                        fontSize   = 9.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Icon(
                        Icons.Default.Star, null,
                        tint     = sectionYellow,
                        modifier = Modifier.size(8.dp)
                    )
                }

                // الجودة — بجانب التقييم
                if (anime.quality.isNotBlank()) {
                    Box(
                        modifier = Modifier
                            .background(catColor, RoundedCornerShape(5.dp))
                            .padding(horizontal = 5.dp, vertical = 3.dp)
                    ) {
                        Text(
                            text       = anime.quality,
                            color      = Color.White,
                            fontSize   = 9.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }

            // شارة خاصة — أعلى اليمين
            if (anime.homeTag != "عادي" && anime.homeTag.isNotBlank()) {
                // Shown only when homeTag is neither blank nor "عادي". It reuses catColor, so a
                // pinned item's badge is violet, matching the colour chosen in
                // searchCategoryColor.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(5.dp)
                        .background(catColor.copy(0.9f), RoundedCornerShape(5.dp))
                        .padding(horizontal = 5.dp, vertical = 3.dp)
                ) {
                    Text(
                        text       = anime.homeTag,
                        color      = Color.White,
                        fontSize   = 8.sp,
                        fontWeight = FontWeight.Black
                    )
                }
            }

            // الحالة — أسفل يسار
            if (anime.status.isNotBlank()) {
                // Status badge at the bottom-start corner; it is left out when status is blank and
                // uses catColor at 85% alpha.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(5.dp)
                        .background(catColor.copy(0.85f), RoundedCornerShape(5.dp))
                        .padding(horizontal = 5.dp, vertical = 2.dp)
                ) {
                    Text(
                        text       = anime.status,
                        color      = Color.White,
                        fontSize   = 8.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }

        // ── الوصف تحت البوستر ──────────────
        Spacer(Modifier.height(5.dp))

        // عنوان الأنمي
        Text(
            text       = anime.title,
            fontSize   = 11.sp,
            fontWeight = FontWeight.Bold,
            color      = softWhite,
            maxLines   = 1,
            overflow   = TextOverflow.Ellipsis
        )

        // السنة + النوع
        Text(
            text     = buildString {
                // The year and its separator are added only when the year is present. For example,
                // year "2020" with category "أفلام" gives "2020 · أفلام", and a blank year gives
                // just "أفلام".
                if (anime.year.isNotBlank()) append("${anime.year} · ")
                append(anime.category)
            },
            fontSize = 9.sp,
            color    = catColor.copy(0.65f)
        )
    }
}

/**
 * Forwards to SearchAnimeCard with the anime and click callback only, so it looks the same as a
 * search result card.
 */
@Composable
fun ProAnimeCard(
    anime         : Anime,
    onClick       : () -> Unit,
    accentColor   : Color,
    textPrimary   : Color,
    textSecondary : Color
) {
    SearchAnimeCard(anime, onClick)
}

@Composable
fun SearchBar(
    query         : String,
    onQueryChange : (String) -> Unit,
    accentColor   : Color,
    textPrimary   : Color
) {
    // غير مستخدم — SearchScreen يبني البار مباشرة
}
