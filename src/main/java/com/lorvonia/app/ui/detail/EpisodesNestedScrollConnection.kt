package com.lorvonia.app.ui.detail

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

/**
 * Nested scroll connection that consumes nothing before the child scrolls;
 * all other callbacks keep their default behaviour.
 */
class EpisodesNestedScrollConnection : NestedScrollConnection {
    /**
     * Returning Offset.Zero leaves the whole scroll delta to the child list before the parent sees
     * any of it.
     */
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        return Offset.Zero
    }
}
