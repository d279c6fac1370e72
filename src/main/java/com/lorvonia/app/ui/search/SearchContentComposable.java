/*
 * Function2 that Compose calls with a Composer and an Integer to recompose one of two search
 * composables. Both branches pass primary, secondary, the three longs and senary unchanged, then
 * the composer and the unboxed Integer. Kind 0 treats primary as a List and secondary as a
 * Function1 for resultsGridColorsRecompose. Any other kind treats them as an Anime and a Function0
 * for proAnimeCardRecompose.
 */
package com.lorvonia.app.ui.search;

import androidx.compose.runtime.Composer;

import com.lorvonia.app.domain.model.Anime;

import java.util.List;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SearchContentComposable implements Function2 {

    // Selects which composable invoke() recomposes and how the captured values are cast.
    public final int kind;
    public final Object primary;
    /**
     * Typed as kotlin.Function so one field can hold either the Function1 or the Function0 that
     * the two kinds need.
     */
    public final Function secondary;
    public final long tertiary;
    public final long quaternary;
    public final long quinary;
    public final int senary;

    public SearchContentComposable(Object primary, Function secondary, long tertiary, long quaternary, long quinary, int senary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
        this.quinary = quinary;
        this.senary = senary;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (kind) {
            case 0: return SearchScreenKt.resultsGridColorsRecompose((List) primary, (Function1) secondary, tertiary, quaternary, quinary, senary, (Composer) composer, ((Integer) changed).intValue());
            default: return SearchScreenKt.proAnimeCardRecompose((Anime) primary, (Function0) secondary, tertiary, quaternary, quinary, senary, (Composer) composer, ((Integer) changed).intValue());
        }
    }
}
