/*
 * Shows an anime's episodes, with one pager page per season when the season system is on, under a
 * search header, plus an options sheet for the episode that was tapped. EpisodesScreen collects
 * HomeViewModel's home state and watched map, resolves the newest copy of the anime, and keeps the
 * search text, selected episode, sheet flag, download flag and season index in remembered state.
 * It hands that same state to EpisodesScreenHeader as the Scaffold's top bar and to
 * EpisodesScreenPane as the body. Pager and tabs stay in step through currentSeasonIndex: tab taps
 * scroll the pager, and page changes write the index back.
 */
package com.lorvonia.app.ui.detail

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.rounded.DownloadDone
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.PlayCircle
import androidx.compose.material.icons.rounded.SearchOff
import androidx.compose.material.icons.rounded.VideoLibrary
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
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
import com.lorvonia.app.core.utils.DownloadHelper
import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.domain.model.Episode
import com.lorvonia.app.domain.model.Season
import com.lorvonia.app.ui.downloads.DownloadViewModel
import com.lorvonia.app.ui.home.HomeViewModel
import com.lorvonia.app.ui.home.deepSpace
import com.lorvonia.app.ui.home.softWhite
import com.lorvonia.app.ui.home.spaceCard
import com.lorvonia.app.ui.home.spaceCardBorder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** What the episodes list hands to the player route. */
data class EpisodeClickData(
    val animeId: Int,
    val episodeNumber: Int,
    val seasonNumber: Int,
    val videoUrl: String
)

/**
 * The episodes of an anime: the header (search and season tabs) over one pager page per season, and
 * the options sheet of the episode tapped.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EpisodesScreen(
    anime: Anime,
    viewModel: HomeViewModel,
    downloadViewModel: DownloadViewModel,
    onBack: () -> Unit,
    onEpisodeClick: (EpisodeClickData) -> Unit
) {
    val context = LocalContext.current
    /**
     * This scope is tied to the composition, so pager scrolls launched from tab taps are cancelled
     * when the screen leaves.
     */
    val coroutineScope = rememberCoroutineScope()
    /**
     * Collected so that every home state update recomposes the screen and re-keys the anime lookup
     * below.
     */
    val homeState by viewModel.homeState.collectAsState()
    /**
     * Runs the lookup by id again whenever homeState or the passed anime changes, so edits in the
     * view model show here. If the id is not found, the anime passed in is used.
     */
    val updatedAnime = remember(homeState, anime) { viewModel.getAnimeById(anime.id) ?: anime }
    /**
     * Keyed on the passed anime, not on updatedAnime, so the theme color stays fixed even if the
     * view model later changes the category or homeTag.
     */
    val themeColor = remember(anime.category, anime.homeTag) { getCategoryThemeColor(anime.category, anime.homeTag) }
    /**
     * Comparing with true makes a null flag count as off.
     */
    val showSeasonSystem = updatedAnime.showSeasonSystem == true
    val availableSeasons = updatedAnime.seasons.orEmpty()
    /**
     * Only null falls back to the default label. An empty customEpisodeName is kept and shows as
     * an empty name.
     */
    val customName = updatedAnime.customEpisodeName ?: "الحلقة"
    val watchedEpisodes by viewModel.watchedEpisodes.collectAsState()
    val currentAnimeWatched = watchedEpisodes[updatedAnime.id].orEmpty()

    /**
     * These use remember without keys, so they survive recomposition but reset when the screen
     * leaves composition. They are passed down as MutableState, so the header, pane and sheet all
     * read and write the same values.
     */
    val searchQuery = remember { mutableStateOf("") }
    val selectedEpisode = remember { mutableStateOf<Episode?>(null) }
    val showOptionsSheet = remember { mutableStateOf(false) }
    /**
     * A single flag for the whole screen, not one per episode.
     */
    val isDownloading = remember { mutableStateOf(false) }
    val browserOpenedEpisodes = remember { mutableStateOf(emptySet<Int>()) }
    val currentSeasonIndex = remember { mutableIntStateOf(0) }
    /**
     * Paging needs both the flag and at least one season. If the flag is on but there are no
     * seasons, the screen falls back to updatedAnime.episodes on a single page.
     */
    val seasonPaged = showSeasonSystem && availableSeasons.isNotEmpty()
    /**
     * The pager re-reads this page count lambda, so three seasons give three pages, and an anime
     * without paging gets exactly one page.
     */
    val pagerState = rememberPagerState { if (seasonPaged) availableSeasons.size else 1 }
    val sheetState = rememberModalBottomSheetState()
    val nestedScrollConnection = remember { EpisodesNestedScrollConnection() }
    /**
     * Built once with the application context, so the remembered helper holds no reference to the
     * Activity.
     */
    val downloadHelper = remember { DownloadHelper(context.applicationContext) }

    // A swipe moves the tabs with the pager
    LaunchedEffect(pagerState.currentPage) { currentSeasonIndex.intValue = pagerState.currentPage }

    // The season of the page shown, numbered as EpisodesScreenPage numbers its watched keys
    val currentSeason = if (seasonPaged) availableSeasons.getOrNull(pagerState.currentPage) else null
    /**
     * Without paging, or when the page index has no season, the number falls back to 1.
     */
    val currentSeasonNumber = currentSeason?.seasonNumber ?: 1
    // The header counts what the page shows: its season's episodes that match the search
    val filteredEpisodes = (if (seasonPaged) currentSeason?.episodes.orEmpty() else updatedAnime.episodes).filter {
        // The number match is a plain substring test, so a query of 1 matches episodes 1, 10, 12
        // and 21, while the title match ignores case. A blank query, including one made only of
        // spaces, keeps every episode.
        searchQuery.value.isBlank() || it.number.toString().contains(searchQuery.value) ||
            it.title.contains(searchQuery.value, ignoreCase = true)
    }

    /**
     * Both children are built as new objects and invoked on each recomposition, so they always
     * read the current state. The body receives the Scaffold's padding so it starts below the
     * header.
     */
    Scaffold(
        containerColor = deepSpace,
        topBar = {
            EpisodesScreenHeader(
                showSeasonSystem, availableSeasons, themeColor, onBack, updatedAnime, filteredEpisodes,
                customName, searchQuery, currentSeasonIndex, coroutineScope, pagerState
            )()
        }
    ) { padding ->
        EpisodesScreenPane(
            sheetState, pagerState, updatedAnime, showSeasonSystem, availableSeasons, themeColor,
            nestedScrollConnection, currentAnimeWatched, customName, searchQuery, selectedEpisode,
            showOptionsSheet, downloadHelper, downloadViewModel, context, onEpisodeClick, viewModel,
            currentSeasonNumber, coroutineScope, isDownloading, browserOpenedEpisodes
        )(padding)
    }
}

/** Play from the options sheet: the sheet closes and the player opens on the episode. */
internal fun handleEpisodePlay(
    context: Context,
    onEpisodeClick: (EpisodeClickData) -> Unit,
    anime: Anime,
    viewModel: HomeViewModel,
    browserOpenedEpisodes: MutableState<Set<Int>>,
    showOptionsSheet: MutableState<Boolean>,
    episode: Episode,
    seasonNumber: Int
) {
    // The sheet flag is cleared before onEpisodeClick runs, so the close is already requested when
    // navigation starts.
    showOptionsSheet.value = false
    // The season number comes from the caller, not from the episode itself.
    onEpisodeClick(EpisodeClickData(anime.id, episode.number, seasonNumber, episode.videoUrl))
}

/**
 * The download slot is checked in order: downloaded wins over downloading, and a tappable download
 * option appears only when neither is true.
 */
@Composable
fun EpisodeOptionsSheet(
    episode: Episode,
    anime: Anime,
    customName: String,
    themeColor: Color,
    isDownloaded: Boolean,
    isDownloading: Boolean,
    isOpenedInBrowser: Boolean,
    onPlay: (Episode) -> Unit,
    onDownload: (Episode) -> Unit,
    onToggleWatched: (Episode) -> Unit
) {
    // navigationBarsPadding keeps the last option above the system navigation bar.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(horizontal = 20.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text("$customName ${episode.number}", color = softWhite, fontSize = 17.sp, fontWeight = FontWeight.Black)
        Text(anime.title, color = softWhite.copy(alpha = 0.5f), fontSize = 12.sp)
        Spacer(Modifier.height(4.dp))
        EpisodeOption(Icons.Rounded.PlayArrow, "تشغيل", themeColor) { onPlay(episode) }
        when {
            // Given an empty click handler, so the row looks like an option but tapping it does
            // nothing.
            isDownloaded -> EpisodeOption(Icons.Rounded.DownloadDone, "تم التحميل", themeColor) {}
            // While a download runs, a spinner row takes the place of the download option, so this
            // sheet offers no way to start another download.
            isDownloading -> Row(
                modifier = Modifier.fillMaxWidth().padding(14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                CircularProgressIndicator(color = themeColor, strokeWidth = 2.dp, modifier = Modifier.size(20.dp))
                Spacer(Modifier.width(12.dp))
                Text("جاري التحميل..", color = softWhite, fontSize = 14.sp)
            }
            else -> EpisodeOption(Icons.Rounded.Download, "تحميل", themeColor) { onDownload(episode) }
        }
        // Always shown. The sheet only reports the tap through onToggleWatched and decides nothing
        // itself.
        EpisodeOption(Icons.Rounded.CheckCircle, "تغيير حالة المشاهدة", themeColor) { onToggleWatched(episode) }
        Spacer(Modifier.height(12.dp))
    }
}

/**
 * clip comes before background and clickable, so both the fill and the touch ripple get the 12dp
 * rounded corners. The padding comes last, so it lies inside the tap area.
 */
@Composable
private fun EpisodeOption(icon: ImageVector, label: String, themeColor: Color, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(spaceCard)
            .clickable(onClick = onClick)
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(icon, null, tint = themeColor, modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(12.dp))
        Text(label, color = softWhite, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
fun EpisodeRow(
    episode: Episode,
    posterUrl: String,
    customName: String?,
    isWatched: Boolean,
    themeColor: Color,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Every row shows the same image, the posterUrl that was passed in. The spaceCard
        // background sits beneath it, so it shows wherever the image draws nothing.
        AsyncImage(
            model = posterUrl,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .size(width = 54.dp, height = 72.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(spaceCard)
        )
        Spacer(Modifier.width(12.dp))
        // weight(1f) takes the leftover width, which pushes the status icon to the row's end.
        Column(modifier = Modifier.weight(1f)) {
            // A blank title falls back to the episode name plus its number. A null customName
            // falls back to the same default label the screen uses. The text is kept to one line
            // and cut off without an ellipsis.
            Text(
                episode.title.ifBlank { "${customName ?: "الحلقة"} ${episode.number}" },
                color = softWhite,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            Text("${episode.number}", color = themeColor, fontSize = 11.sp)
        }
        // The watched mark, else a play sign
        if (isWatched) {
            // Only the watched icon carries a content description. The play icon has none.
            Icon(Icons.Rounded.CheckCircle, "تمت المشاهدة", tint = themeColor, modifier = Modifier.size(22.dp))
        } else {
            Icon(Icons.Rounded.PlayCircle, null, tint = softWhite.copy(alpha = 0.3f), modifier = Modifier.size(22.dp))
        }
    }
}

/**
 * isSearching picks both the icon and the message, so a search with no matches reads differently
 * from an anime that has no episodes yet.
 */
@Composable
fun EpisodesEmptyState(themeColor: Color, isSearching: Boolean) {
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            if (isSearching) Icons.Rounded.SearchOff else Icons.Rounded.VideoLibrary, null,
            tint = themeColor.copy(alpha = 0.6f), modifier = Modifier.size(40.dp)
        )
        Spacer(Modifier.height(12.dp))
        Text(
            if (isSearching) "لم نجد نتائج" else "لا توجد حلقات بعد",
            color = softWhite.copy(alpha = 0.6f),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/** The search field's look: a placeholder while the query is empty. */
@Composable
fun searchDecorationBox(query: String, customName: String, innerTextField: @Composable () -> Unit) {
    Box(contentAlignment = Alignment.CenterStart) {
        // This checks isEmpty, not isBlank, so a query of only spaces hides the placeholder even
        // though the screen's filter treats it as no search.
        if (query.isEmpty()) {
            Text("ابحث عن $customName...", color = softWhite.copy(alpha = 0.3f), fontSize = 14.sp)
        }
        // BasicTextField shows its editable text only through innerTextField. Calling it after the
        // placeholder draws the text on top.
        innerTextField()
    }
}

/**
 * Returns a lambda that reads currentSeasonIndex when the indicator composes, so it follows the
 * index without being rebuilt. getOrNull means no indicator is drawn when the index has no tab
 * position, such as an index past the last tab.
 */
fun tabIndicator(themeColor: Color, currentSeasonIndex: MutableIntState): @Composable (List<TabPosition>) -> Unit =
    { tabPositions ->
        tabPositions.getOrNull(currentSeasonIndex.intValue)?.let {
            TabRowDefaults.SecondaryIndicator(Modifier.tabIndicatorOffset(it), color = themeColor)
        }
    }

fun episodesTabDivider(): @Composable () -> Unit = { HorizontalDivider(color = spaceCardBorder) }

/** One tab per season; a tap selects it and scrolls the pager to its page. */
fun seasonTabs(
    availableSeasons: List<Season>,
    coroutineScope: CoroutineScope,
    currentSeasonIndex: MutableIntState,
    pagerState: PagerState,
    themeColor: Color
): @Composable () -> Unit = {
    availableSeasons.forEachIndexed { index, season ->
        val selected = currentSeasonIndex.intValue == index
        // onClick sets the index at once, so the highlight moves before the scroll ends. It then
        // launches the page animation in the screen's scope, because animateScrollToPage suspends
        // and onClick cannot.
        Tab(
            selected = selected,
            onClick = {
                currentSeasonIndex.intValue = index
                coroutineScope.launch { pagerState.animateScrollToPage(index) }
            },
            text = {
                Text(
                    "الموسم ${season.seasonNumber}",
                    color = if (selected) themeColor else softWhite.copy(alpha = 0.5f),
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
                )
            }
        )
    }
}
