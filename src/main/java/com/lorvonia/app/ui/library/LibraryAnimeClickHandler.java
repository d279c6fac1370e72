/*
 * Maps an Anime to whatever animeKey returns for it; an argument that is not an Anime throws
 * ClassCastException in invoke().
 */
package com.lorvonia.app.ui.library;

import com.lorvonia.app.domain.model.Anime;

import kotlin.jvm.functions.Function1;

public final class LibraryAnimeClickHandler implements Function1 {

    @Override
    public final Object invoke(Object value) {
        return LibraryScreenKt$LibraryScreen$3$4.animeKey((Anime) value);
    }
}
