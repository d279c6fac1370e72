/*
 * Routes one argument into navigation helpers together with the captured i0_2. The argument's type
 * depends on selector: 0 is a ContinueWatchingItem, 1 an EpisodeClickData, 2, 3 and 6 Strings, 4
 * and 5 Integers, and the default an m0_2. Passing any other type throws ClassCastException at the
 * cast.
 */
package com.lorvonia.app;

import androidx.navigation.i0_2;
import androidx.navigation.m0_2;

import com.lorvonia.app.ui.detail.EpisodeClickData;
import com.lorvonia.app.ui.home.ContinueWatchingItem;

import kotlin.jvm.functions.Function1;

/**
 * Invokes one of several single-argument navigation callbacks on the captured
 * controller, chosen by selector.
 */
public final class NavActionLambda implements Function1 {
    public final int selector;
    public final i0_2 navController;

    public NavActionLambda(i0_2 navController, int selector) {
        this.selector = selector;
        this.navController = navController;
    }

    @Override
    public Object invoke(Object arg) {
        switch (selector) {
            case 0: {
                return MainActivity$MainAppLayout$10$1$1$1$10.openContinueWatching(navController, (ContinueWatchingItem) arg);
            }
            case 1: {
                return MainActivity$MainAppLayout$10$1$1$1$15.navigateToVideoPlayer(navController, (EpisodeClickData) arg);
            }
            case 2: {
                return MainActivity$MainAppLayout$10$1$1$1$32.navigateToProfile(navController, (String) arg);
            }
            case 3: {
                return MainActivity$MainAppLayout$10$1$1$1$35.navigateToVideoPlayer(navController,
                        (String) arg);
            }
            case 4: {
                // Unboxing means a null or non-Integer argument throws before navigation; e.g.
                // Integer 42 reaches openDetail as int 42.
                int titleEpisodeId = ((Integer) arg).intValue();
                return MainActivity$MainAppLayout$10$1$1$1$40.openDetail(navController, titleEpisodeId);
            }
            case 5: {
                int titleEpisodeId = ((Integer) arg).intValue();
                return MainActivity$MainAppLayout$10$1$1$1$42.navigateToDetail(navController, titleEpisodeId);
            }
            case 6: {
                return MainActivity$MainAppLayout$10$1$1$1$42.navigateToFavorites(navController, (String) arg);
            }
            default: {
                // Covers selector 7 and every unlisted value, so an out-of-range selector reaches
                // navigateToStartDestination.
                return MainActivity.navigateToStartDestination(navController, (m0_2) arg);
            }
        }
    }
}
