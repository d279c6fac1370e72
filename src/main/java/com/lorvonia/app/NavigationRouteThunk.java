package com.lorvonia.app;

import androidx.navigation.i0_2;

import kotlin.jvm.functions.Function0;

/**
 * Invokes one of two navigation callbacks with the captured controller and
 * route string, chosen by selector.
 */
public final class NavigationRouteThunk implements Function0 {
    public final int selector;
    public final i0_2 navController;
    public final String route;

    public NavigationRouteThunk(i0_2 navController, String route, int selector) {
        this.selector = selector;
        this.navController = navController;
        this.route = route;
    }

    @Override
    public Object invoke() {
        // Both branches pass the same captured route; selector 0 goes to comments and every other
        // value goes to episodes.
        switch (selector) {
            case 0: return MainActivity$MainAppLayout$10$1$1$1$13.navigateToComments(navController, route);
            default: return MainActivity$MainAppLayout$10$1$1$1$13.navigateToEpisodes(navController, route);
        }
    }
}
