/*
 * Builds the top bar of the episodes screen: a back button, the title with a count of matching
 * episodes, a search field, and season tabs when there is more than one season.
 * EpisodesScreenHeader keeps no state of its own. The search text, season index, pager and
 * coroutine scope all belong to EpisodesScreen, which builds a new header on every recomposition
 * and calls it. Typing writes into the shared searchQuery, which makes EpisodesScreen recompute
 * filteredEpisodes and pass them into the next header, while tab taps move the shared pager.
 */
package com.lorvonia.app.ui.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.domain.model.Episode
import com.lorvonia.app.domain.model.Season
import com.lorvonia.app.ui.home.deepSpace
import com.lorvonia.app.ui.home.softWhite
import com.lorvonia.app.ui.home.spaceCard
import com.lorvonia.app.ui.home.spaceCardBorder
import kotlinx.coroutines.CoroutineScope

/**
 * Renders the episodes header: a back button, the title and count, a search field, and optional
 * season tabs. The mutable state and pager are owned by the caller.
 */
internal class EpisodesScreenHeader(
    private val showSeasonSystem: Boolean,
    private val availableSeasons: List<Season>,
    private val themeColor: Color,
    private val onBack: () -> Unit,
    private val updatedAnime: Anime,
    private val filteredEpisodes: List<Episode>,
    private val customName: String,
    private val searchQuery: MutableState<String>,
    private val currentSeasonIndex: MutableIntState,
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState
) {
    /**
     * Called as EpisodesScreenHeader(...)() in the Scaffold's topBar, so the constructor values
     * are a snapshot for one composition.
     */
    @Composable
    operator fun invoke() {
        // background comes before statusBarsPadding, so deepSpace also fills the strip behind the
        // status bar while the content starts below it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(deepSpace)
                .statusBarsPadding()) {
            // Uses the same 16dp horizontal padding as the search box below, so the back button
            // and the search box line up on the left.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically) {
                // Back button: a 38dp spaceCard circle with a thin border. clickable comes last,
                // so the whole circle calls onBack.
                Box(
                    modifier = Modifier
                        .size(38.dp)
                        .background(spaceCard, CircleShape)
                        .border(1.dp, spaceCardBorder, CircleShape)
                        .clickable { onBack() },
                    contentAlignment = Alignment.Center) {
                    // ArrowForward from the filled icon set, tinted softWhite at 80% opacity.
                    Icon(
                        Icons.Default.ArrowForward, null,
                        modifier = Modifier.size(19.dp),
                        tint = softWhite.copy(alpha = 0.8f)
                    )
                }
                Spacer(Modifier.width(12.dp))
                // weight(1f) gives the title column the rest of the row, so a long title is cut
                // with an ellipsis instead of pushing the row wider.
                Column(modifier = Modifier.weight(1f)) {
                    // Shows the title of the resolved updatedAnime, so a rename in the view model
                    // appears once the header is built again.
                    Text(
                        updatedAnime.title,
                        color = softWhite,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Black,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // The count uses filteredEpisodes, so it follows the search: with 3 matches it
                    // reads "3 " followed by customName.
                    Text(
                        "${filteredEpisodes.size} $customName",
                        color = softWhite.copy(alpha = 0.4f),
                        fontSize = 11.sp
                    )
                }
            }

            // Modifier order sets the layout: the first padding is the outer margin, clip comes
            // before background so the fill gets rounded corners, and the last padding insets the
            // content inside the border.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .height(46.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(spaceCard)
                    .border(1.dp, spaceCardBorder, RoundedCornerShape(12.dp))
                    .padding(horizontal = 14.dp),
                contentAlignment = Alignment.CenterStart) {
                // The search icon, field and clear button share this row. The field's weight(1f)
                // takes the space left over, so the clear icon sits at the end whenever it is
                // shown.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The search glyph at 30% white. The 10dp spacer after it keeps it apart from
                    // the typed text.
                    Icon(
                        Icons.Rounded.Search, null,
                        Modifier.size(20.dp),
                        softWhite.copy(alpha = 0.3f)
                    )
                    Spacer(Modifier.width(10.dp))
                    // The field holds no text of its own. It shows searchQuery.value, and every
                    // edit is written back through updateSearchQuery, so the caller's state is the
                    // single source.
                    BasicTextField(
                        value = searchQuery.value,
                        onValueChange = { text -> updateSearchQuery(text, searchQuery) },
                        textStyle =
                        androidx.compose.ui.text.TextStyle(
                            color = softWhite,
                            fontSize = 14.sp
                        ),
                        singleLine = true,
                        cursorBrush = SolidColor(themeColor),
                        modifier = Modifier.weight(1f),
                        decorationBox = { inner ->
                            searchDecorationBox(
                                query = searchQuery.value,
                                customName = customName,
                                innerTextField = inner
                            )
                        }
                    )
                    // The clear icon appears only while the query is non-empty, so it disappears
                    // once the query is cleared.
                    if (searchQuery.value.isNotEmpty()) {
                        // Only the 18dp icon is clickable, so the tap target is the icon itself
                        // and not the whole end of the box.
                        Icon(
                            Icons.Rounded.Close, null,
                            Modifier
                                .size(18.dp)
                                .clickable { clearSearchQuery(searchQuery) },
                            softWhite.copy(alpha = 0.4f)
                        )
                    }
                }
            }

            // Season tabs appear only when the season system is on and there are at least two
            // seasons, because a single season has nothing to switch to.
            if (showSeasonSystem && availableSeasons.size > 1) {
                // The selected tab and the indicator both read currentSeasonIndex, so the tab row
                // and its indicator stay in step; the tabs also get pagerState and coroutineScope
                // to act on.
                ScrollableTabRow(
                    selectedTabIndex = currentSeasonIndex.intValue,
                    modifier = Modifier.fillMaxWidth(),
                    containerColor = Color.Transparent,
                    contentColor = themeColor,
                    edgePadding = 16.dp,
                    indicator =
                        tabIndicator(
                            themeColor = themeColor,
                            currentSeasonIndex = currentSeasonIndex
                        ),
                    divider = episodesTabDivider(),
                    tabs =
                        seasonTabs(
                            availableSeasons = availableSeasons,
                            coroutineScope = coroutineScope,
                            currentSeasonIndex = currentSeasonIndex,
                            pagerState = pagerState,
                            themeColor = themeColor
                        )
                )
            }
        }
    }

    /**
     * Clearing goes through updateSearchQuery, so typing and clearing share one write path.
     */
    private fun clearSearchQuery(searchQuery: MutableState<String>) {
        // Writing an empty string brings back the placeholder, hides this icon, and lets the
        // screen's filter show every episode again.
        updateSearchQuery("", searchQuery)
    }

    /**
     * Writing searchQuery recomposes EpisodesScreen, which recomputes filteredEpisodes and with
     * them the count shown above.
     */
    private fun updateSearchQuery(text: String, searchQuery: MutableState<String>) {
        // The text is stored exactly as typed, without trimming, so spaces entered by the user
        // stay in the query.
        searchQuery.value = text
    }
}
