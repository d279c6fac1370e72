/*
 * Replays a list-based composable with the captured items, click callback and index when invoked
 * with a Composer and an Integer. Kind 0 renders the home hero slider, 1 the search results grid,
 * and any other value the search results list.
 */
package com.lorvonia.app.ui.home;

import androidx.compose.runtime.Composer;

import com.lorvonia.app.ui.search.SearchScreenKt;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class HomeListLambda implements Function2 {
    public final int index;
    public final int kind;
    public final List items;
    public final Function1 onClick;

    /**
     * Arguments arrive as (index, kind, items, onClick) but are forwarded as (items, onClick,
     * index).
     */
    public HomeListLambda(int index, int kind, List items, Function1 onClick) {
        this.kind = kind;
        this.items = items;
        this.onClick = onClick;
        this.index = index;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int i = this.kind;
        // The casts run once before the switch because all three targets take the same arguments,
        // so a null p2 fails here for every kind.
        Composer composerLambda = (Composer) p1;
        int intValue = ((Integer) p2).intValue();
        switch (i) {
            case 0:
                return HomeScreenKt.recomposeHeroSlider(this.items, this.onClick, this.index, composerLambda, intValue);
            case 1:
                return SearchScreenKt.resultsGridRecompose(this.items, this.onClick, this.index, composerLambda, intValue);
            default:
                return SearchScreenKt.searchResultsListRecompose(this.items, this.onClick, this.index, composerLambda, intValue);
        }
    }
}
