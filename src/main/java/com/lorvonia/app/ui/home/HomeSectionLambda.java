/*
 * Turns a captured value into a no-argument action for home screen controls. Kinds 0 to 4 hand a
 * Function0 to a top bar, header, card or glow card click handler, and any other kind asks for the
 * hero slider page count from a List.
 */
package com.lorvonia.app.ui.home;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class HomeSectionLambda implements Function0 {
    /**
     * A Function0 for kinds 0 to 4 and a List for every other kind, including negatives.
     */
    public final Object callback;
    public final int kind;

    public HomeSectionLambda(Object callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return HomeScreenKt.onTopBarButtonClick((Function0) this.callback);
            case 1:
                return HomeScreenKt.invokeHeaderAction((Function0) this.callback);
            case 2:
                return HomeScreenKt.invokeCardPrimaryAction((Function0) this.callback);
            case 3:
                return HomeScreenKt.invokeCardAction((Function0) this.callback);
            case 4:
                return HomeScreenKt.onGlowAnimeCardClick((Function0) this.callback);
            default:
                // Reached by any kind outside 0 to 4, so a value meant as a callback would fail
                // the List cast here.
                return HomeScreenKt.heroSliderPageCount((List) this.callback);
        }
    }
}
