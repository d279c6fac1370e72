package com.lorvonia.app.ui.detail

import android.content.Context

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.lorvonia.app.core.utils.DownloadHelper
import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.domain.model.Episode
import com.lorvonia.app.domain.model.Season
import com.lorvonia.app.ui.downloads.DownloadViewModel
import com.lorvonia.app.ui.home.HomeViewModel
import com.lorvonia.app.ui.home.deepSpace

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content of the episodes screen: the season pager and, when an episode is selected,
 * the episode options bottom sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
class EpisodesScreenPane(
    private val sheetState: SheetState,
    private val pagerState: PagerState,
    private val updatedAnime: Anime,
    private val showSeasonSystem: Boolean,
    private val availableSeasons: List<Season>,
    private val themeColor: Color,
    private val nestedScrollConnection: EpisodesNestedScrollConnection,
    private val listState: LazyListState,
    private val currentAnimeWatched: List<String>,
    private val customName: String,
    private val searchQuery: MutableState<String>,
    private val selectedEpisode: MutableState<Episode?>,
    private val showOptionsSheet: MutableState<Boolean>,
    private val downloadHelper: DownloadHelper,
    private val downloadViewModel: DownloadViewModel,
    private val context: Context,
    private val onEpisodeClick: (EpisodeClickData) -> Unit,
    private val viewModel: HomeViewModel,
    private val currentSeasonNumber: Int,
    private val coroutineScope: CoroutineScope,
    private val isDownloading: MutableState<Boolean>,
    private val browserOpenedEpisodes: MutableState<Set<Int>>
) {
    /**
     * Draws the season pager and, when an episode is selected, its options sheet. The scaffold
     * padding is applied to the Box only.
     */
    @Composable
    operator fun invoke(padding: PaddingValues) {
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Pages are keyed by their index
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                userScrollEnabled = true,
                key = { it }
            ) { targetPager ->
                val seasonNum = if (showSeasonSystem) targetPager + 1 else targetPager

                // Page index maps to season: with showSeasonSystem, page 0 is season 1; otherwise
                // page 0 is season 0. The list is recomputed when the anime, page or query text
                // changes.
                val filteredEpisodes = remember(updatedAnime, seasonNum, searchQuery.value) {
                    val base = updatedAnime.episodes.filter { it.season == seasonNum }
                    // A blank or whitespace-only query shows the whole season.
                    if (searchQuery.value.isBlank()) base
                    else base.filter {
                        // Numbers match as a substring of their decimal text, so query "1" finds
                        // episodes 1, 10 and 21. Titles match ignoring case.
                        it.number.toString().contains(searchQuery.value) ||
                                it.title.contains(searchQuery.value, ignoreCase = true)
                    }
                }

                // Counts the whole season, ignoring the search, so the watched figure stays put
                // while filtering. Watched entries are bare episode numbers as strings, so "3"
                // counts episode 3 in every season.
                val seasonWatchedCount = remember(currentAnimeWatched, updatedAnime, seasonNum) {
                    updatedAnime.episodes.filter { it.season == seasonNum && it.number.toString() in currentAnimeWatched }.size
                }

                // Every page gets the same listState and scroll connection.
                EpisodesPageContent(
                    targetPager = targetPager,
                    availableSeasons = availableSeasons,
                    themeColor = themeColor,
                    seasonWatchedCount = seasonWatchedCount,
                    nestedScrollConnection = nestedScrollConnection,
                    listState = listState,
                    filteredEpisodes = filteredEpisodes,
                    currentAnimeWatched = currentAnimeWatched,
                    customName = customName,
                    searchQuery = searchQuery,
                    selectedEpisode = selectedEpisode,
                    showOptionsSheet = showOptionsSheet
                )
            }
        }

        // The sheet content unwraps selectedEpisode with !!, relying on this null check.
        if (showOptionsSheet.value && selectedEpisode.value != null) {
            // Dismissing only clears the flag; selectedEpisode keeps its value.
            ModalBottomSheet(
                onDismissRequest = { showOptionsSheet.value = false },
                sheetState = sheetState,
                containerColor = deepSpace,
                dragHandle = { BottomSheetDefaults.DragHandle(color = Color.White.copy(alpha = 0.4f)) },
                content = {
                    val currentEpisode = selectedEpisode.value!!
                    val isDownloadedEpisode = downloadHelper.isFileDownloaded(updatedAnime.title, currentEpisode.number)
                    val isCurrDownloading = isDownloading.value || downloadViewModel.isEpisodeDownloading(updatedAnime.title, currentEpisode.number)
                    val isOpenedInBrowser = currentEpisode.number in browserOpenedEpisodes.value

                    fun onPlay(ep: Episode) { handleEpisodePlay(context, onEpisodeClick, updatedAnime, viewModel, browserOpenedEpisodes, showOptionsSheet, ep, currentSeasonNumber) }
                    fun onDur(ep: Episode) { coroutineScope.launch { EpisodeDownloadRoutine(downloadHelper, ep, downloadViewModel, updatedAnime, context, isDownloading, showOptionsSheet) } }
                    fun onDone(ep: Episode) { viewModel.toggleEpisodeWatched(updatedAnime.id, ep.number, currentSeasonNumber); showOptionsSheet.value = false }

                    EpisodeOptionsSheet(episode = currentEpisode, anime = updatedAnime, customName = customName, themeColor = themeColor, isDownloaded = isDownloadedEpisode, isDownloading = isCurrDownloading, isOpenedInBrowser = isOpenedInBrowser, onPlay = ::onPlay, onDownload = ::onDur, onToggleWatched = ::onDone)
                }
            )
        }
    }
}
