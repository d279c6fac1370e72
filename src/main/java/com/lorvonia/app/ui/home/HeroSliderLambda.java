/*
 * Defers a click action as a Function0. Kinds 0 to 2 pass a captured Anime to one of three hero
 * slider click handlers, and any other kind passes a SectionData to the show-all handler.
 */
package com.lorvonia.app.ui.home;

import com.lorvonia.app.domain.model.Anime;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class HeroSliderLambda implements Function0 {
    public final int kind;
    /**
     * An Anime for kind 0, 1 or 2 and a SectionData otherwise. The constructor does not check that
     * item matches kind, so a mismatch only surfaces as a ClassCastException on invoke.
     */
    public final Object item;
    public final Function1 onClick;

    public HeroSliderLambda(Object item, int kind, Function1 onClick) {
        this.kind = kind;
        this.onClick = onClick;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Anime anime = (Anime) this.item;
                return HomeScreenKt$HeroSlider$2$1.invokeAnimeClickNested(this.onClick, anime);
            case 1:
                Anime anime2 = (Anime) this.item;
                return HomeScreenKt$HeroSlider$2$1.invokeAnimeClick(this.onClick, anime2);
            case 2:
                Anime anime3 = (Anime) this.item;
                return HomeScreenKt$HeroSlider$2$1.invokeAnimeClickHero(this.onClick, anime3);
            default:
                SectionData sectionData = (SectionData) this.item;
                // Argument order flips here, with the section first and the callback second.
                return HomeScreenKt$HomeScreen$6$1$1$3$1.invokeShowAll(sectionData, this.onClick);
        }
    }
}
