/*
 * Sorts continue-watching items newest first, because the swapped arguments put the larger
 * updatedAt earlier.
 */
package com.lorvonia.app.ui.home

import kotlin.comparisons.compareValues

internal class ContinueWatchingUpdatedAtComparator : Comparator<ContinueWatchingItem> {
    override fun compare(a: ContinueWatchingItem, b: ContinueWatchingItem): Int =
        compareValues(b.updatedAt, a.updatedAt)
}
