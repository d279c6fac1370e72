/*
 * Orders anime by id, highest first.
 */
package com.lorvonia.app.ui.library

import com.lorvonia.app.domain.model.Anime

class AnimeIdDescendingComparator : Comparator<Anime> {
    /**
     * The arguments are swapped, so id 9 sorts before id 3.
     */
    override fun compare(a: Anime, b: Anime): Int = compareValues(b.id, a.id)
}
