/*
 * Renders the detail page for one Anime as a single scrolling list: header, description, tag chip
 * with an episodes button, two status cards, a comments link, the category chip and a
 * content-rating section. DetailScreen re-reads the work from HomeViewModel whenever the home
 * state changes, and checks it against the favourites list. It passes that copy down to every
 * section. ContentClassificationSection reads the per-category vote maps from contentRatings. It
 * shows the leading level per category, expands one category at a time into VotingDetails bars,
 * and opens VotingDialog to send a vote back through the view model. The level-name strings act as
 * both vote keys and display text, and levelColor maps them to colors.
 */
package com.lorvonia.app.ui.detail

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.ui.home.HomeViewModel
import com.lorvonia.app.ui.home.deepSpace
import com.lorvonia.app.ui.home.softWhite
import com.lorvonia.app.ui.home.spaceCard
import com.lorvonia.app.ui.home.spaceCardBorder

// -- ألوان إضافية --
private val LevelNone = Color(0xFF30D158)
/**
 * Together with LevelNone, these are the four colors levelColor returns for the level names; any
 * other string gets gray.
 */
private val LevelLight = Color(0xFFFFB830)
private val LevelMedium = Color(0xFFFF8C00)
private val LevelStrong = Color(0xFFFF3B30)

/**
 * Navigation stays with the caller: back, comments and episodes are plain callbacks, and only
 * favourites and votes go through viewModel.
 */
@Composable
fun DetailScreen(
    anime: Anime,
    viewModel: HomeViewModel,
    onBack: () -> Unit,
    onCommentsClick: () -> Unit,
    onEpisodesClick: () -> Unit
) {
    // Keyed on the incoming anime's category and homeTag, not on updatedAnime, so the accent is
    // recomputed only when the caller passes different values.
    val accentColor = remember(anime.category, anime.homeTag) {
        getCategoryThemeColor(anime.category, anime.homeTag)
    }
    // homeState is read only to serve as a remember key below, so every new home state makes
    // updatedAnime look the work up again.
    val homeState by viewModel.homeState.collectAsState()
    // أحدث نسخة من العمل بعد تحديث بيانات الصفحة الرئيسية
    val updatedAnime = remember(homeState, anime) { viewModel.getAnimeById(anime.id) ?: anime }
    val favoriteAnime by viewModel.favoriteAnime.collectAsState()
    // Membership is matched by id. The result is recomputed each time the favourites list emits a
    // new value.
    val isFavorite = remember(favoriteAnime) { favoriteAnime.any { it.id == updatedAnime.id } }

    // The scaffold's insets are applied as padding on the list so the content does not sit under
    // system bars.
    Scaffold(containerColor = deepSpace) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // Header: cover, poster, title, back and the favourite heart (toggled on updatedAnime)
            item { DetailScreenHeader(updatedAnime, accentColor, onBack, isFavorite, viewModel)(this) }
            // وصف العمل
            item {
                // Text is aligned to the end edge, matching the other text blocks on this screen.
                Text(
                    updatedAnime.description,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    color = softWhite.copy(0.7f),
                    fontSize = 13.sp,
                    lineHeight = 20.sp,
                    textAlign = TextAlign.End
                )
            }
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalAlignment = Alignment.End
                ) {
                    // InfoChip draws nothing for a blank homeTag, but the 12dp spacer below is
                    // still added.
                    InfoChip(updatedAnime.homeTag, accentColor)
                    Spacer(Modifier.height(12.dp))
                    // The button only calls onEpisodesClick; what the episodes view shows is
                    // decided by the caller.
                    Button(
                        onClick = onEpisodesClick,
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = accentColor)
                    ) {
                        Icon(Icons.Default.PlayArrow, contentDescription = null, tint = deepSpace)
                        Spacer(Modifier.width(6.dp))
                        Text("الحلقات", color = deepSpace, fontWeight = FontWeight.Bold)
                    }
                }
            }
            item {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Both cards take weight(1f), so they split the row width equally after the
                    // 10dp gap.
                    StatusCard("التصنيف", updatedAnime.category, Icons.Default.Info, accentColor, Modifier.weight(1f))
                    StatusCard("الحالة", updatedAnime.homeTag, Icons.Default.Star, accentColor, Modifier.weight(1f))
                }
            }
            item {
                // clickable comes before padding, so the whole padded area, not just the glyphs,
                // opens the comments.
                Text(
                    "التعليقات",
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = onCommentsClick)
                        .padding(16.dp),
                    color = accentColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.End
                )
            }
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalAlignment = Alignment.End
                ) {
                    SectionTitle("القسم")
                    Spacer(Modifier.height(8.dp))
                    // InfoChip returns early for an empty category, leaving only the section
                    // title.
                    InfoChip(updatedAnime.category, accentColor)
                }
            }
            item {
                // Passing the refreshed copy means vote counts shown here follow the latest home
                // data.
                ContentClassificationSection(updatedAnime, viewModel, accentColor)
            }
            item {
                Spacer(Modifier.height(32.dp))
            }
        }
    }
}

// ==========================================
// قسم تصنيف المحتوى
// ==========================================
@Composable
fun ContentClassificationSection(
    anime: Anime,
    viewModel: HomeViewModel,
    accentColor: Color
) {
    // Each key both looks up a vote map in contentRatings and is sent to voteContentRating; the
    // labels are only displayed. The list order sets the row order and the divider rule further
    // down.
    val categories = listOf(
        "profanity" to "ألفاظ نابية",
        "violence" to "عنف و دموية",
        "scary" to "مشاهد مخيفة",
        "romance" to "مشاهد جرأة"
    )

    // At most one category is expanded at a time; tapping an open row sets this back to null and
    // collapses it.
    var expandedCategory by remember { mutableStateOf<String?>(null) }
    // While this holds a key, the voting dialog for that category is shown; clearing it closes the
    // dialog.
    var selectedCategory by remember { mutableStateOf<String?>(null) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .padding(bottom = 12.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(Modifier.size(3.dp).background(accentColor, CircleShape))
            Text("تصنيف المحتوى", color = softWhite, fontSize = 15.sp, fontWeight = FontWeight.Black)
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(spaceCard)
                .border(1.dp, spaceCardBorder, RoundedCornerShape(16.dp))
                .padding(vertical = 4.dp)
        ) {
            // A missing contentRatings, a missing key or a value that is not a map all give an
            // empty map. That yields no top level and a vote count of 0 for the row.
            categories.forEach { (key, label) ->
                val ratings = anime.contentRatings?.get(key) as? Map<String, Any> ?: emptyMap()
                // For example, counts {light: 2, strong: 5} give the strong level here and 5 from
                // getTopVotes.
                val topLevel = getTopLevel(ratings)
                val topVotes = getTopVotes(ratings)

                Column {
                    // الصف الرئيسي (عند الضغط تظهر التفاصيل تحته مباشرة)
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { expandedCategory = if (expandedCategory == key) null else key }
                            .padding(horizontal = 16.dp, vertical = 14.dp),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // زر فتح نافذة التصويت
                        Box(
                            modifier = Modifier
                                .size(28.dp)
                                .background(spaceCardBorder, RoundedCornerShape(6.dp))
                                .clickable { selectedCategory = key },
                            contentAlignment = Alignment.Center
                        ) {
                            // The surrounding box has its own clickable, so a tap on this plus
                            // icon opens the dialog through selectedCategory instead of toggling
                            // the row.
                            Icon(
                                Icons.Default.Add,
                                contentDescription = null,
                                modifier = Modifier.size(16.dp),
                                tint = softWhite.copy(0.6f)
                            )
                        }
                        // The weighted spacer pushes the label, level and strip to the end side,
                        // leaving the plus button alone at the start.
                        Spacer(Modifier.weight(1f))

                        Text(
                            text = label,
                            color = softWhite,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Spacer(Modifier.width(10.dp))

                        // With no votes, the level text and count are omitted entirely and the
                        // strip at the end falls back to the border color.
                        if (topLevel != null) {
                            Text(topLevel, color = levelColor(topLevel), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                            Spacer(Modifier.width(6.dp))
                            // Shows the top level's own vote count, not the total across all
                            // levels.
                            Text("($topVotes)", color = softWhite.copy(0.4f), fontSize = 11.sp)
                            Spacer(Modifier.width(8.dp))
                        }

                        Box(
                            Modifier
                                .width(4.dp)
                                .height(22.dp)
                                .clip(RoundedCornerShape(2.dp))
                                .background(if (topLevel != null) levelColor(topLevel) else spaceCardBorder)
                        )
                    }

                    // التفاصيل تظهر مباشرة تحت العنصر الذي تم الضغط عليه
                    AnimatedVisibility(
                        visible = expandedCategory == key,
                        enter = expandVertically() + fadeIn(),
                        exit = shrinkVertically() + fadeOut()
                    ) {
                        // The same ratings map used for the row summary feeds the bars, so both
                        // always agree.
                        VotingDetails(ratings = ratings, label = label)
                    }

                    // romance is the last key in categories, so this leaves no divider under the
                    // final row; reordering the list means updating this check.
                    if (key != "romance") {
                        HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), thickness = 0.5.dp, color = spaceCardBorder)
                    }
                }
            }
        }
    }

    // نافذة التصويت المنبثقة
    selectedCategory?.let { key ->
        val label = categories.first { it.first == key }.second
        // The label lookup above relies on selectedCategory only ever being set from a categories
        // key, so first always finds a match. The ratings are resolved here the same way as in the
        // row loop.
        val ratings = anime.contentRatings?.get(key) as? Map<String, Any> ?: emptyMap()

        // A vote goes to the view model and closes the dialog at once; the counts shown elsewhere
        // change only when updated data reaches this screen.
        VotingDialog(
            label = label,
            ratings = ratings,
            onVote = { level ->
                viewModel.voteContentRating(anime.id, key, level)
                selectedCategory = null
            },
            onDismiss = {
                selectedCategory = null
            }
        )
    }
}

/**
 * Blank text returns before any layout, so callers need no check of their own and an empty chip
 * never takes space.
 */
@Composable
fun InfoChip(text: String, color: Color) {
    if (text.isBlank()) return
    Box(
        modifier = Modifier
            .background(color.copy(0.12f), RoundedCornerShape(6.dp))
            .border(1.dp, color.copy(0.3f), RoundedCornerShape(6.dp))
            .padding(horizontal = 8.dp, vertical = 3.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(text, color = color, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
fun SectionTitle(text: String) {
    Text(text, modifier = Modifier.fillMaxWidth(), color = softWhite, fontSize = 17.sp, fontWeight = FontWeight.Black, textAlign = TextAlign.End)
}

/**
 * The card has a fixed 88dp height, and value is cut to one line with an ellipsis so long
 * categories do not resize it.
 */
@Composable
fun StatusCard(label: String, value: String, icon: ImageVector, color: Color, modifier: Modifier) {
    Box(
        modifier = modifier
            .height(88.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(spaceCard)
            .border(1.dp, spaceCardBorder, RoundedCornerShape(14.dp)),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(22.dp), tint = color)
            Text(value, color = softWhite, fontSize = 13.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1)
            Text(label, color = softWhite.copy(0.4f), fontSize = 10.sp)
        }
    }
}

// ==========================================
// دالة عرض الأرقام والنسب تحت الصف
// ==========================================
@Composable
fun VotingDetails(
    ratings: Map<String, Any>,
    label: String
) {
    // The order here sets the top-to-bottom order of the bars. The strings must match the vote-map
    // keys and the names levelColor knows.
    val levels = listOf("لا يوجد", "خفيف", "متوسط", "قوي")
    // Each value is read through its text. An Int, a Long or a whole-number string parses; a
    // missing key or any other text counts as 0.
    val counts = levels.map { level -> ratings[level]?.toString()?.toLongOrNull() ?: 0L }
    // Flooring at 1 avoids dividing by zero. With counts [0, 3, 6, 1] the max is 6, so the bars
    // fill 0, 0.5, 1 and about 0.17; all zeros give empty bars.
    val maxCount = maxOf(counts.max(), 1L)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(deepSpace.copy(0.5f))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        levels.forEachIndexed { index, level ->
            val count = counts[index]
            // Bars are scaled to the largest level, not to the total, so the leading level always
            // fills the full width.
            val fraction = count.toFloat() / maxCount.toFloat()
            val levelTint = levelColor(level)

            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(level, modifier = Modifier.width(60.dp), color = levelTint, fontSize = 12.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.End)
                Spacer(Modifier.width(8.dp))
                Box(Modifier.weight(1f).height(6.dp).clip(CircleShape).background(spaceCardBorder)) {
                    // When counts change, the bar width slides to the new fraction over 500 ms
                    // instead of jumping.
                    val animated by animateFloatAsState(fraction, tween(500), label = "bar")
                    Box(Modifier.fillMaxHeight().fillMaxWidth(animated).clip(CircleShape).background(levelTint))
                }
                Spacer(Modifier.width(8.dp))
                // The count column is a fixed 24dp wide, so the bars line up across rows.
                Text(count.toString(), modifier = Modifier.width(24.dp), color = softWhite.copy(0.5f), fontSize = 11.sp, textAlign = TextAlign.Start)
            }
        }
    }
}

// نافذة التصويت لاختيار مستوى التصنيف
@Composable
fun VotingDialog(
    label: String,
    ratings: Map<String, Any>,
    onVote: (String) -> Unit,
    onDismiss: () -> Unit
) {
    val levels = listOf("لا يوجد", "خفيف", "متوسط", "قوي")
    // The same parsing as VotingDetails, so the dialog shows the same numbers as the expanded
    // bars.
    val counts = levels.map { level -> ratings[level]?.toString()?.toLongOrNull() ?: 0L }

    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .background(spaceCard)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(label, color = softWhite, fontWeight = FontWeight.Bold)
            // Tapping a row passes that level's name to onVote. The dialog does not close itself;
            // the caller does that by clearing its state.
            levels.forEachIndexed { index, level ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onVote(level) }
                        .padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(level, color = levelColor(level), fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.weight(1f))
                    Text(counts[index].toString(), color = softWhite.copy(0.5f), fontSize = 12.sp)
                }
            }
            // Cancel uses the same onDismiss as tapping outside the dialog.
            TextButton(onClick = onDismiss) {
                Text("إلغاء", color = softWhite.copy(0.6f))
            }
        }
    }
}

/**
 * The branches are checked in order, so the first three categories win over the pinned homeTag.
 * Only a work outside those three gets the pinned color when its homeTag matches; anything
 * unmatched gets the default.
 */
fun getCategoryThemeColor(category: String, homeTag: String): Color = when {
    category == "أفلام" -> Color(0xFFFF6B9D)
    category == "أنيميشن" -> Color(0xFF30D158)
    category == "كرتون" -> Color(0xFF4A9EFF)
    homeTag == "مثبتة" -> Color(0xFF9B5CFF)
    category == "أعمال فرايبو" -> Color(0xFFFFB830)
    else -> Color(0xFF4A9EFF)
}

/**
 * maxByOrNull keeps the first of equal maxima, so ties go to the milder level: {light: 4, strong:
 * 4} gives light. The chosen level is returned only if its count is above 0, so a category with no
 * votes gives null.
 */
private fun getTopLevel(ratings: Map<String, Any>): String? {
    val best = listOf("لا يوجد", "خفيف", "متوسط", "قوي").maxByOrNull { ratings[it]?.toString()?.toLongOrNull() ?: 0L }
    return if (best != null && (ratings[best]?.toString()?.toLongOrNull() ?: 0L) > 0) best else null
}

/**
 * This gives the same count as the level getTopLevel picks, and 0 when there are no votes.
 */
private fun getTopVotes(ratings: Map<String, Any>): Long {
    return listOf("لا يوجد", "خفيف", "متوسط", "قوي").maxOfOrNull { ratings[it]?.toString()?.toLongOrNull() ?: 0L } ?: 0L
}

/**
 * Keyed by the displayed level strings, so any text outside the four level names shows in gray.
 */
private fun levelColor(level: String): Color = when (level) {
    "لا يوجد" -> LevelNone
    "خفيف" -> LevelLight
    "متوسط" -> LevelMedium
    "قوي" -> LevelStrong
    else -> Color.Gray
}
