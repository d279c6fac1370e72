/*
 * Picks what the search pane shows from a triple of result resource, typed query and debounced
 * query. The checks run in a fixed order. A blank query shows the initial state, and a query the
 * debounce has not yet caught up with shows a spinner. After that, Loading shows a spinner, an
 * empty Success shows the empty message, a non-empty Success shows the grid and Error shows its
 * message. Anything else, such as a null resource, leaves a blank box.
 */
package com.lorvonia.app.ui.search

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lorvonia.app.core.network.Resource
import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.ui.home.sectionBlue

class SearchResultsContent(
  private val onAnimeClick: (Anime) -> Unit,
  private val searchQuery: MutableState<String>,
) {
  @Composable
  fun AnimatedContentScope.Content(targetState: Triple<Resource<List<Anime>>?, String, String>) {
    val (resource, query, debouncedQuery) = targetState
    if (query.isBlank()) {
      SearchInitialState(
        onQuickSearch = remember { { tag: String -> updateSearchQuery(searchQuery, tag) } },
      )
    } else {
      // Example: typed "nar" with debounced "na" shows the spinner even if the resource still
      // holds an older Success, because this check comes before any resource check.
      if (query != debouncedQuery) {
        Box(
          modifier = Modifier.fillMaxSize(),
          contentAlignment = Alignment.Center,
        ) {
          CircularProgressIndicator(
            modifier = Modifier.size(28.dp),
            color = sectionBlue,
            strokeWidth = 2.dp,
          )
        }
      } else {
        if (resource is Resource.Loading) {
          Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
          ) {
            CircularProgressIndicator(
              modifier = Modifier.size(28.dp),
              color = sectionBlue,
              strokeWidth = 2.dp,
            )
          }
        } else {
          if (resource is Resource.Success && resource.data.isEmpty()) {
            SearchEmptyState(query = query)
          } else {
            if (resource is Resource.Success) {
              // Keyed on the list, so the sort by descending id reruns only when a different list
              // arrives, not on every recomposition.
              val list = remember(resource.data) {
                resource.data.sortedByDescending { it.id }
              }
              SearchResultsGrid(
                results = list,
                onAnimeClick = onAnimeClick,
              )
            } else {
              if (resource is Resource.Error) {
                SearchErrorState(
                  message = resource.message,
                )
              } else {
                Box(
                  modifier = Modifier.fillMaxSize(),
                )
              }
            }
          }
        }
      }
    }
  }

  companion object {
    fun updateSearchQuery(state: MutableState<String>, s: String) {
      applySearchQuery(state, s)
    }

    private fun applySearchQuery(state: MutableState<String>, q: String) {
      setSearchQuery(state, q)
    }
  }
}
