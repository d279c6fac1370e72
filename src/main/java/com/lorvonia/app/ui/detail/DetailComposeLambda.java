/*
 * Captures a String, a long and an int so that one of eight static methods taking a Composer,
 * across the detail, home and search screens, can be run again later. invoke() receives a Composer
 * and a boxed Integer, casts the first, unboxes the second, and forwards all five values in the
 * same order for every kind.
 */
package com.lorvonia.app.ui.detail;

import androidx.compose.runtime.Composer;

import com.lorvonia.app.ui.home.HomeScreenKt;
import com.lorvonia.app.ui.search.SearchScreenKt;

import kotlin.jvm.functions.Function2;

public final class DetailComposeLambda implements Function2 {
    // selects which lambda body invoke() runs
    public final int kind;
    public final String text;
    public final long duration;
    public final int index;

    /**
     * The constructor order (index, kind, duration, text) differs from the forwarded order (text,
     * duration, index). index and kind are both int, so swapping them still compiles but changes
     * which case runs.
     */
    public DetailComposeLambda(int index, int kind, long duration, String text) {
        this.kind = kind;
        this.text = text;
        this.duration = duration;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Kinds 0 to 6 are explicit, and every other value reaches errorStateColorRecompose. A
        // null second argument throws NullPointerException on unboxing in any case.
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) composerArg;
                return DetailScreenKt.callInfoChipAgain(this.text, this.duration, this.index, composer, ((Integer) changedArg).intValue());
            case 1:
                Composer infoChipComposer = (Composer) composerArg;
                return DetailScreenKt.callInfoChip(this.text, this.duration, this.index, infoChipComposer, ((Integer) changedArg).intValue());
            case 2:
                Composer smallAltComposer = (Composer) composerArg;
                return HomeScreenKt.recomposeHeroBadgeSmallAlt(this.text, this.duration, this.index, smallAltComposer, ((Integer) changedArg).intValue());
            case 3:
                Composer smallComposer = (Composer) composerArg;
                return HomeScreenKt.recomposeHeroBadgeSmall(this.text, this.duration, this.index, smallComposer, ((Integer) changedArg).intValue());
            case 4:
                return HomeScreenKt.recomposeHeroBadgeAlt(this.text, this.duration, this.index, (Composer) composerArg, ((Integer) changedArg).intValue());
            case 5:
                Composer badgeComposer = (Composer) composerArg;
                return HomeScreenKt.recomposeHeroBadge(this.text, this.duration, this.index, badgeComposer, ((Integer) changedArg).intValue());
            case 6:
                Composer emptyComposer = (Composer) composerArg;
                return SearchScreenKt.emptyResultsStateRecompose(this.text, this.duration, this.index, emptyComposer, ((Integer) changedArg).intValue());
            default:
                Composer errorComposer = (Composer) composerArg;
                return SearchScreenKt.errorStateColorRecompose(this.text, this.duration, this.index, errorComposer, ((Integer) changedArg).intValue());
        }
    }
}
