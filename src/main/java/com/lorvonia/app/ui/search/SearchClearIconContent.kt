/*
 * Draws a small round button holding a close icon. On click, it passes the held query state and an
 * empty string to setSearchQuery through two companion helpers.
 */
package com.lorvonia.app.ui.search

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lorvonia.app.ui.home.softWhite
import com.lorvonia.app.ui.home.spaceCardBorder

class SearchClearIconContent(
  private val searchQuery: MutableState<String>,
) {
  /**
   * Because it extends AnimatedVisibilityScope, it can only be called inside an
   * animated-visibility content block, though the body uses nothing from that scope.
   */
  @Composable
  fun AnimatedVisibilityScope.Content() {
    Box(
      modifier = Modifier.size(22.dp)
        .background(
          color = spaceCardBorder,
          shape = CircleShape,
        )
        .clickable(
          onClick = remember { { clearSearchQuery(searchQuery) } },
        ),
      contentAlignment = Alignment.Center,
    ) {
      Icon(
        imageVector = Icons.Rounded.Close,
        contentDescription = null,
        modifier = Modifier.size(13.dp),
        tint = softWhite.copy(alpha = 0.5f),
      )
    }
  }

  companion object {
    fun clearSearchQuery(state: MutableState<String>) {
      resetSearchQuery(state)
    }

    private fun resetSearchQuery(state: MutableState<String>) {
      setSearchQuery(state, "")
    }
  }
}
