/*
 * Draws one page of the detail screen's episode pager as a filtered list. The class captures the
 * screen's anime, seasons, watched keys and three shared MutableStates, and the pager calls invoke
 * with each page index. invoke picks the page's episodes, filters them by the shared query, and
 * shows either EpisodesEmptyState or a LazyColumn of EpisodeRow items. A row tap writes the chosen
 * episode and raises the options flag; the sheet itself is left to whatever observes those states.
 */
package com.lorvonia.app.ui.detail

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.dp

import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.domain.model.Episode
import com.lorvonia.app.domain.model.Season

/**
 * One instance serves every page, and only pageIndex differs between calls. searchQueryState is
 * only read here, while selectedEpisodeState and showOptionsSheetState are only written.
 */
internal class EpisodesScreenPage(
    private val updatedAnime: Anime,
    private val showSeasonSystem: Boolean,
    private val availableSeasons: List<Season>,
    private val themeColor: Color,
    private val nestedScrollConnection: NestedScrollConnection,
    private val currentAnimeWatched: List<String>,
    private val customName: String?,
    private val searchQueryState: MutableState<String>,
    private val selectedEpisodeState: MutableState<Episode?>,
    private val showOptionsSheetState: MutableState<Boolean>,
) {
    // Content of one pager page: the episodes of that page's season, filtered by the search query.
    @Composable
    operator fun invoke(
        pagerScope: PagerScope,
        pageIndex: Int,
    ) {
        val searchQuery = searchQueryState.value
        // Recomputed only when the page, anime, season toggle or query changes. Reading the query
        // above makes typing trigger recomposition.
        val visibleEpisodes = remember(pageIndex, updatedAnime, showSeasonSystem, searchQuery) {
            // With seasons on, the page index picks the season. Otherwise every page shows the
            // anime's full episode list, whatever its index.
            val rawEpisodes = run {
                if (showSeasonSystem && availableSeasons.isNotEmpty()) {
                    // A page index beyond the season list yields an empty page rather than an
                    // error.
                    availableSeasons.getOrNull(pageIndex)?.episodes.orEmpty()
                } else {
                    updatedAnime.episodes.orEmpty()
                }
            }
            if (searchQueryState.value.isEmpty()) {
                rawEpisodes
            } else {
                // Substring match on the episode number's text, so query "1" keeps episodes 1, 10
                // and 21; titles match ignoring case.
                rawEpisodes.filter { episode -> episode.number.toString().contains(searchQueryState.value) ||
                    episode.title.contains(searchQueryState.value, ignoreCase = true) }
            }
        }
        // Feeds the watched key "season_episode", e.g. season 2 episode 5 gives "2_5". It falls
        // back to 1 when seasons are off or the page has no season.
        val seasonNumber = run {
            // Makes the same choice as rawEpisodes, so the watched key names the season the rows
            // came from.
            if (showSeasonSystem && availableSeasons.isNotEmpty()) {
                availableSeasons.getOrNull(pageIndex)?.seasonNumber ?: 1
            } else {
                1
            }
        }
        // Checked after filtering, so a search with no hits on a non-empty season also lands here.
        if (visibleEpisodes.isEmpty()) {
            // The flag tells the empty view whether the emptiness comes from an active search.
            EpisodesEmptyState(themeColor, searchQueryState.value.isNotEmpty())
        } else {
            // Scroll deltas pass through nestedScrollConnection, which the screen supplies, both
            // before and after the list consumes them.
            LazyColumn(
                modifier = Modifier.fillMaxSize().nestedScroll(nestedScrollConnection),
                // Each page keeps its own scroll state: the pager composes two pages while swiping.
                state = rememberLazyListState(),
                contentPadding = PaddingValues(bottom = 20.dp),
            ) {
                // Episode numbers are the item keys, so they must be unique within a page;
                // LazyColumn rejects duplicate keys.
                itemsIndexed(visibleEpisodes, key = { _, episode -> episode.number }) { _, episode ->
                    EpisodeRow(
                        episode,
                        updatedAnime.posterUrl,
                        customName,
                        currentAnimeWatched.contains("${seasonNumber}_${episode.number}"),
                        themeColor,
                        {
                            // Both writes happen in the same click callback. The options sheet is
                            // driven by these shared states, not by this page.
                            selectedEpisodeState.value = episode
                            showOptionsSheetState.value = true
                        },
                    )
                }
            }
        }
    }
}
