/*
 * Draws a section's header in its title and color; the show-all action passes the section title,
 * not the SectionData, to onShowAllClick.
 */
package com.lorvonia.app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class SectionHeaderItem(
  private val section: SectionData,
  private val onShowAllClick: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        SectionHeader(
            title = section.title,
            color = section.color,
            onShowAll = { onShowAllClick(section.title) }
        )
    }
}
