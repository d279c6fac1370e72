/*
 * Gathers thirty stateless single-argument callbacks behind one class: selectors 0 to 28 plus the
 * default branch. The argument type depends on the selector: AnimatedContentTransitionScope for
 * fade helpers, i_2 for argument configuration, x0_2 for the two pop-up settings and m0_2 for the
 * remaining navigation options.
 */
package com.lorvonia.app;

import androidx.compose.animation.AnimatedContentTransitionScope;
import androidx.navigation.i_2;
import androidx.navigation.m0_2;
import androidx.navigation.x0_2;

import kotlin.jvm.functions.Function1;

/**
 * Invokes one of several single-argument MainAppLayout callbacks (transitions,
 * argument setup and navigation options), chosen by selector.
 */
public final class MainAppLayoutTransition implements Function1 {
    public final int selector;

    public MainAppLayoutTransition(int selector) {
        this.selector = selector;
    }

    @Override
    public Object invoke(Object arg) {
        // Selector numbers are positional, not grouped by kind, so each creator's number must
        // match the branch it wants. Fades use 0 to 3, 8 to 12, 15 to 17, 23 and 24; argument
        // setup uses 4 to 7, 13, 14 and 18 to 22. E.g. selector 5 with an i_2 reaches
        // configureAllCategoryArgument, while that same i_2 with selector 0 throws
        // ClassCastException at the cast.
        switch (selector) {
            case 0: return MainActivity$MainAppLayout$10.fadeInLong((AnimatedContentTransitionScope) arg);
            case 1: return MainActivity$MainAppLayout$10.fadeInDefault3((AnimatedContentTransitionScope) arg);
            case 2: return MainActivity$MainAppLayout$10.fadeOutStandard((AnimatedContentTransitionScope) arg);
            case 3: return MainActivity$MainAppLayout$10.fadeOutDefault((AnimatedContentTransitionScope) arg);
            case 4: return MainActivity$MainAppLayout$10.configureArgument21((i_2) arg);
            case 5: return MainActivity$MainAppLayout$10.configureAllCategoryArgument((i_2) arg);
            case 6: return MainActivity$MainAppLayout$10.configureArgument23((i_2) arg);
            case 7: return MainActivity$MainAppLayout$10.configureArgument24((i_2) arg);
            case 8: return MainActivity$MainAppLayout$10.fadeInSlow2((AnimatedContentTransitionScope) arg);
            case 9: return MainActivity$MainAppLayout$10.quickFadeOut2((AnimatedContentTransitionScope) arg);
            case 10: return MainActivity$MainAppLayout$10.fadeInSlow((AnimatedContentTransitionScope) arg);
            case 11: return MainActivity$MainAppLayout$10.fadeInDefault2((AnimatedContentTransitionScope) arg);
            case 12: return MainActivity$MainAppLayout$10.quickFadeOut((AnimatedContentTransitionScope) arg);
            case 13: return MainActivity$MainAppLayout$10.configureArgument6((i_2) arg);
            case 14: return MainActivity$MainAppLayout$10.configureArgument7((i_2) arg);
            case 15: return MainActivity$MainAppLayout$10.fadeInDefault((AnimatedContentTransitionScope) arg);
            case 16: return MainActivity$MainAppLayout$10.fadeOutDefault2((AnimatedContentTransitionScope) arg);
            case 17: return MainActivity$MainAppLayout$10.fadeOutDefault4((AnimatedContentTransitionScope) arg);
            case 18: return MainActivity$MainAppLayout$10.configureArgument12((i_2) arg);
            case 19: return MainActivity$MainAppLayout$10.configureArgument13((i_2) arg);
            case 20: return MainActivity$MainAppLayout$10.configureArgument14((i_2) arg);
            case 21: return MainActivity$MainAppLayout$10.configureStringArgument15((i_2) arg);
            case 22: return MainActivity$MainAppLayout$10.configureArgument16((i_2) arg);
            case 23: return MainActivity$MainAppLayout$10.fadeInDefault4((AnimatedContentTransitionScope) arg);
            case 24: return MainActivity$MainAppLayout$10.fadeOutDefault3((AnimatedContentTransitionScope) arg);
            // Selectors 25 and 28 take x0_2, 26 and 27 take m0_2, and the default covers 29 and
            // any out-of-range value, casting arg to m0_2 for applyPopUpToRoot.
            case 25: return MainActivity$MainAppLayout$10$1$1$1$3.setPopUpToInclusive((x0_2) arg);
            case 26: return MainActivity$MainAppLayout$10$1$1$1$3.navigateToSplash((m0_2) arg);
            case 27: return MainActivity$MainAppLayout$10$1$1$1$4.navigateLogin((m0_2) arg);
            case 28: return MainActivity$MainAppLayout$10$1$1$1$4.setPopUpInclusive((x0_2) arg);
            default: return MainActivity$MainAppLayout$7.applyPopUpToRoot((m0_2) arg);
        }
    }
}
