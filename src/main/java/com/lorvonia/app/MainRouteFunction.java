/*
 * Packs eleven one-argument functions into a single class. The constructor fixes kind, and
 * invoke(Object) casts its argument to the type the selected static target expects before
 * forwarding it. No state is kept besides kind, so one instance can be called repeatedly with
 * different arguments.
 */
package com.lorvonia.app;

import androidx.compose.animation.AnimatedContentTransitionScope;
import androidx.navigation.x0_2;

import kotlin.jvm.functions.Function1;

public final class MainRouteFunction implements Function1 {
    // selects which lambda body invoke() runs
    public final int kind;

    public MainRouteFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kinds 0 to 9 select explicit cases, and every other value ends in enterOffset, for
        // example kind 10 or 99. A wrong argument type throws ClassCastException at the cast,
        // while a null argument passes the cast unchanged.
        switch (this.kind) {
            case 0:
                return MainActivity$MainAppLayout$7.setPopUpInclusive((x0_2) obj);
            case 1:
                return MainActivity.ignoreFlag((Boolean) obj);
            case 2:
                return MainActivity.setPopUpToInclusive((x0_2) obj);
            case 3:
                return MainActivityKt.createEnterTransition((AnimatedContentTransitionScope) obj);
            case 4:
                return MainActivityKt.createExitTransition((AnimatedContentTransitionScope) obj);
            case 5:
                return MainActivityKt.createPopEnterTransition((AnimatedContentTransitionScope) obj);
            case 6:
                return MainActivityKt.createPopExitTransition((AnimatedContentTransitionScope) obj);
            case 7:
                return MainActivityKt.popEnterSlideOffset((Integer) obj);
            case 8:
                return MainActivityKt.popExitOffset((Integer) obj);
            case 9:
                return MainActivityKt.exitSlideOffset((Integer) obj);
            default:
                return MainActivityKt.enterOffset((Integer) obj);
        }
    }
}
