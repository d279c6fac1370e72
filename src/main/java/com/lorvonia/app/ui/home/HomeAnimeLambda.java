/*
 * Replays an anime card render when invoked with a Composer and an Integer. Kind 0 draws the home
 * glow card and any other kind the library card update, both given the same anime, position,
 * callback and index.
 */
package com.lorvonia.app.ui.home;

import androidx.compose.runtime.Composer;

import com.lorvonia.app.domain.model.Anime;
import com.lorvonia.app.ui.library.LibraryScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class HomeAnimeLambda implements Function2 {
    public final long position;
    public final int index;
    public final Anime anime;
    public final int kind;
    public final Function0 callback;

    /**
     * kind is not range checked, so only exactly 0 selects the glow card; 1, 5 or -1 all reach the
     * library card.
     */
    public HomeAnimeLambda(Anime anime, long position, Function0 callback, int index, int kind) {
        this.kind = kind;
        this.anime = anime;
        this.position = position;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) p1;
                // p2 must be a non-null Integer, since unboxing a null throws
                // NullPointerException.
                int intValue = ((Integer) p2).intValue();
                return HomeScreenKt.GlowAnimeCard(this.anime, this.position, this.callback, this.index, composer, intValue);
            default:
                Composer composer2 = (Composer) p1;
                int intValue2 = ((Integer) p2).intValue();
                // The library variant takes the same argument list, so both branches share one set
                // of captured fields.
                return LibraryScreenKt.updateAnimeCard(this.anime, this.position, this.callback, this.index, composer2, intValue2);
        }
    }
}
