/*
 * Draws the top bar of the comments screen: a round back button, a title with a live comment
 * count, a forum badge, and a thin divider below. The count reads commentsList.value during
 * composition, so the bar recomposes whenever the caller replaces the list. Status bar padding
 * keeps the whole bar below the system bar.
 */
package com.lorvonia.app.ui.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.Forum
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lorvonia.app.backgroundModifier
import com.lorvonia.app.ui.home.cleanAccent
import com.lorvonia.app.ui.home.cleanBg
import com.lorvonia.app.ui.home.cleanBorder
import com.lorvonia.app.ui.home.cleanCard
import com.lorvonia.app.ui.home.cleanText
import com.lorvonia.app.domain.model.Comment

internal class CommentsHeaderContent(
    private val onBack: () -> Unit,
    private val commentsList: MutableState<List<Comment>>
) : @Composable () -> Unit {
    @Composable
    override fun invoke(): Unit = Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(cleanBg)
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 38 dp circle is the back control; a tap anywhere inside it calls onBack through
            // runOnBack.
            Box(
                modifier = Modifier
                    .size(38.dp)
                    .background(cleanCard, CircleShape)
                    .border(1.dp, cleanBorder, CircleShape)
                    .clickable(onClick = { runOnBack(onBack) }),
                contentAlignment = Alignment.Center
            ) {
                // The icon has a null contentDescription and the box has no label either, so
                // accessibility services get no text for this button.
                Icon(
                    Icons.Rounded.ChevronRight,
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = cleanText.copy(alpha = 0.8f)
                )
            }
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the title column all the width left between the two fixed 38 dp
            // boxes, which pushes the badge to the row's end edge.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    "ساحة النقاش",
                    color = cleanText,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Black
                )
                // Shows the list size before the label: three comments display 3, and an empty
                // list displays 0.
                Text(
                    "${commentsList.value.size} تعليق",
                    color = cleanAccent.copy(alpha = 0.7f),
                    fontSize = 11.sp
                )
            }
            // This badge has no click handler and only shows the forum icon.
            Box(
                modifier = Modifier.size(38.dp).backgroundModifier(10f, cleanAccent.copy(alpha = 0.1f)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    Icons.Rounded.Forum,
                    contentDescription = null,
                    modifier = Modifier.size(19.dp),
                    tint = cleanAccent
                )
            }
        }
        // The divider sits outside the padded row, so it spans the full width of the bar.
        HorizontalDivider(thickness = 0.5.dp, color = cleanBorder)
    }

    companion object {
        /**
         * Only forwards to onBack; the back button's click lambda calls it.
         */
        private fun runOnBack(onBack: () -> Unit) {
            onBack()
        }
    }
}
