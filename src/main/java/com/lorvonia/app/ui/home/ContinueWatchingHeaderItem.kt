/*
 * Renders ContinueWatchingHeader as a single lazy-list item, called within LazyItemScope.
 */
package com.lorvonia.app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.ContinueWatchingHeaderItem() {
    ContinueWatchingHeader()
}
