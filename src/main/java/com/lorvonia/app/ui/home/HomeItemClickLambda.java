/*
 * Wraps a captured context in a one-argument callback. Kind 0 removes a continue-watching item's
 * progress through the home view model, and any other kind builds an item key from a SectionData
 * and an Anime.
 */
package com.lorvonia.app.ui.home;

import com.lorvonia.app.domain.model.Anime;

import kotlin.jvm.functions.Function1;

public final class HomeItemClickLambda implements Function1 {
    public final int kind;
    /**
     * A HomeViewModel for kind 0 and a SectionData otherwise.
     */
    public final Object context;

    public HomeItemClickLambda(Object context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
                return HomeScreenKt$HomeScreen$6$1$1$2.removeEpisodeProgress((HomeViewModel) this.context, (ContinueWatchingItem) p1);
            default:
                return HomeScreenKt$HomeScreen$6$1$1$3$2.buildItemKey((SectionData) this.context, (Anime) p1);
        }
    }
}
