/*
 * Shows an anime's episodes as a horizontal pager with one EpisodesScreenPage per page, plus an
 * options sheet for one selected episode. The pane is built once from its state and callbacks,
 * then drawn by calling it with the scaffold padding. Pages and sheet share the MutableState
 * holders for search text, selected episode and sheet visibility, so a change from either side
 * recomposes the other. Play, download and watched toggling are delegated to handleEpisodePlay,
 * EpisodeDownloadRoutine and HomeViewModel.
 */
package com.lorvonia.app.ui.detail

import android.content.Context

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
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
     * The operator lets callers write pane(padding) inside a composable. Because it reads
     * MutableState values, it recomposes whenever those holders change.
     */
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // Only the pager sits inside this padded Box. The bottom sheet below is composed as a
        // sibling, so the padding does not apply to it.
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Pages are keyed by their index
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                userScrollEnabled = true,
                key = { it }
            ) { page ->
                // One page per season: EpisodesScreenPage takes the page's season from
                // availableSeasons and keys the watched marks "<season>_<episode>", as HomeViewModel
                // stores them.
                EpisodesScreenPage(
                    updatedAnime, showSeasonSystem, availableSeasons, themeColor, nestedScrollConnection,
                    currentAnimeWatched, customName, searchQuery, selectedEpisode, showOptionsSheet
                )(this, page)
            }
        }

        // Both checks are needed, because the sheet content dereferences selectedEpisode with !!.
        // Dismissing the sheet clears only showOptionsSheet and leaves the last selected episode
        // in place.
        if (showOptionsSheet.value && selectedEpisode.value != null) {
            // The sheet's flags are worked out again on each recomposition. Downloading shows when
            // the shared isDownloading flag is set, or when the view model reports that this title
            // and episode number are in progress. Browser state is checked by episode number
            // alone. Download runs in coroutineScope rather than in composition, so its lifetime
            // follows that scope. The watched toggle passes currentSeasonNumber and closes the
            // sheet straight away.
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
                    fun onDownload(ep: Episode) { coroutineScope.launch { EpisodeDownloadRoutine(downloadHelper, ep, downloadViewModel, updatedAnime, context, isDownloading, showOptionsSheet) } }
                    fun onToggleWatched(ep: Episode) { viewModel.toggleEpisodeWatched(updatedAnime.id, ep.number, currentSeasonNumber); showOptionsSheet.value = false }

                    EpisodeOptionsSheet(episode = currentEpisode, anime = updatedAnime, customName = customName, themeColor = themeColor, isDownloaded = isDownloadedEpisode, isDownloading = isCurrDownloading, isOpenedInBrowser = isOpenedInBrowser, onPlay = ::onPlay, onDownload = ::onDownload, onToggleWatched = ::onToggleWatched)
                }
            )
        }
    }
}
